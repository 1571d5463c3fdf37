// The glyph atlas: dark text on a white background.
precision mediump float;

uniform sampler2D sTexture;

varying vec2 v_TexCoord;

void main() {
    gl_FragColor = texture2D(sTexture, v_TexCoord);
}
