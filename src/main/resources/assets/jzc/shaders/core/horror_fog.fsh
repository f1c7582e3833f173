#version 150

uniform sampler2D DepthSampler;
uniform float Near;
uniform float Far;
uniform float FogDensity;

in vec2 texCoord;
out vec4 fragColor;

// Fog amount (red) from the distance that the depth buffer holds.
void main() {
    float z = texture(DepthSampler, texCoord).r * 2.0 - 1.0;
    float dist = 2.0 * Near * Far / (Far + Near - z * (Far - Near));
    fragColor = vec4(1.0 - exp(-FogDensity * dist), 0.0, 0.0, 1.0);
}
