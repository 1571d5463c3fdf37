// Line prisms: 4 floats a vertex, the position and the segment's width value.
uniform mat4 u_ModelViewProjection;

attribute vec4 a_PositionWidth;

varying float v_Width;

void main() {
    v_Width = a_PositionWidth.w;
    gl_Position = u_ModelViewProjection * vec4(a_PositionWidth.xyz, 1.0);
}
