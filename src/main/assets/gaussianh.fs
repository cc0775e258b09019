// 9-tap gaussian blur along (texelWidth, texelHeight)
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float texelWidth;
uniform float texelHeight;

void main() {
    vec2 step = vec2(texelWidth, texelHeight);
    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270270;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 1.0) * 0.1945945946;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 1.0) * 0.1945945946;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 2.0) * 0.1216216216;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 2.0) * 0.1216216216;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 3.0) * 0.0540540541;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 3.0) * 0.0540540541;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 4.0) * 0.0162162162;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 4.0) * 0.0162162162;
    gl_FragColor = sum;
}
