#version 300 es
// Placeholder (the program's own shader source is not at hand): a plain textured, tinted quad.
precision mediump float;
in vec4 v_color;
in vec2 v_texCoords;
uniform sampler2D u_texture;
out vec4 fragColor;

void main() {
    fragColor = v_color * texture(u_texture, v_texCoords);
}
