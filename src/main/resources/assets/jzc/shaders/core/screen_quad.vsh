#version 150

in vec3 Position;

out vec2 texCoord;

// The unit quad (0..1) covers the whole screen.
void main() {
    gl_Position = vec4(Position.xy * 2.0 - 1.0, 0.0, 1.0);
    texCoord = Position.xy;
}
