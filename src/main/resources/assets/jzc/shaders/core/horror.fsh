#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D FogSampler;
uniform float Time;
uniform vec2 ScreenSize;
uniform float InWater;
uniform float Health;
uniform float Hell;
uniform float Deep;
uniform float ColourDrain;
uniform float Darkness;
uniform float MinLight;
uniform float Vignette;
uniform float Grain;
uniform float Fringe;
uniform float Flicker;

in vec2 texCoord;
out vec4 fragColor;

float noise(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }

void main() {
    vec2 fromCentre = texCoord - 0.5;
    vec2 shift = fromCentre * Fringe / ScreenSize * 8.0;
    vec3 c = vec3(texture(DiffuseSampler, texCoord + shift).r, texture(DiffuseSampler, texCoord).g,
                  texture(DiffuseSampler, texCoord - shift).b);
    float grey = dot(c, vec3(0.299, 0.587, 0.114));
    c = mix(c, vec3(grey), ColourDrain);
    c = max(c * (1.0 - Darkness), vec3(MinLight) * c);
    float fog = texture(FogSampler, texCoord).r;
    vec3 fogColour = mix(mix(vec3(0.02), vec3(0.12, 0.02, 0.0), Hell), vec3(0.0, 0.03, 0.06), max(Deep, InWater));
    c = mix(c, fogColour, clamp(fog, 0.0, 1.0));
    c *= 1.0 - Vignette * dot(fromCentre, fromCentre) * 2.0;
    c.r += (1.0 - Health) * 0.15 * (0.5 + 0.5 * sin(Time * 6.0));
    c += (noise(texCoord * ScreenSize + Time) - 0.5) * Grain;
    c *= 1.0 - Flicker * 0.05 * step(0.97, noise(vec2(floor(Time * 12.0))));
    fragColor = vec4(c, 1.0);
}
