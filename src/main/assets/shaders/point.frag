// The width value picks the colour: below 0.5 white, below 1.5 the selection colour, above that
// the selection candidate colour. u_AllBlack draws everything black.
precision mediump float;

uniform bool u_AllBlack;
uniform float u_Alpha;
uniform vec4 u_SelectionColor;
uniform vec4 u_SelectionCandidateColor;

varying float v_Width;

void main() {
    vec4 color = v_Width < 0.5 ? vec4(1.0) : (v_Width < 1.5 ? u_SelectionColor : u_SelectionCandidateColor);
    if (u_AllBlack) {
        color = vec4(0.0, 0.0, 0.0, 1.0);
    }
    gl_FragColor = vec4(color.rgb, color.a * u_Alpha);
}
