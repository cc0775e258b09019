// full-screen quad: position and texture coordinate per corner
attribute vec2 vPosition;
attribute vec2 vPositionSticker;
varying vec2 textureCoordinate;

void main() {
    gl_Position = vec4(vPosition, 0.0, 1.0);
    textureCoordinate = vPositionSticker;
}
