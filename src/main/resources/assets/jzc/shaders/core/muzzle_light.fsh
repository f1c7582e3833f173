#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D DepthSampler;
uniform mat4 InvProj;
uniform vec4 Light0; uniform vec4 Light1; uniform vec4 Light2;
uniform vec4 Light3; uniform vec4 Light4; uniform vec4 Light5;
uniform float Strength0; uniform float Strength1; uniform float Strength2;
uniform float Strength3; uniform float Strength4; uniform float Strength5;
uniform vec3 Colour0; uniform vec3 Colour1; uniform vec3 Colour2;
uniform vec3 Colour3; uniform vec3 Colour4; uniform vec3 Colour5;

in vec2 texCoord;
out vec4 fragColor;

// Light (view-space xyz, radius w) added to the surface at this pixel, fading with distance.
vec3 light(vec3 pos, vec4 l, float strength, vec3 colour) {
    float d = distance(pos, l.xyz);
    return colour * strength * max(0.0, 1.0 - d / max(l.w, 0.001));
}

void main() {
    vec4 ndc = vec4(texCoord * 2.0 - 1.0, texture(DepthSampler, texCoord).r * 2.0 - 1.0, 1.0);
    vec4 view = InvProj * ndc;
    vec3 pos = view.xyz / view.w;
    vec3 c = texture(DiffuseSampler, texCoord).rgb;
    vec3 add = light(pos, Light0, Strength0, Colour0) + light(pos, Light1, Strength1, Colour1)
             + light(pos, Light2, Strength2, Colour2) + light(pos, Light3, Strength3, Colour3)
             + light(pos, Light4, Strength4, Colour4) + light(pos, Light5, Strength5, Colour5);
    fragColor = vec4(c + c * add, 1.0);
}
