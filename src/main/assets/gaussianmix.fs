// keeps the sharp image inside the circle, the blurred one outside, with a soft edge
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float excludeCircleRadius;
uniform float excludeCircleCenterX;
uniform float excludeCircleCenterY;
uniform float excludeBlurSize;
uniform float aspectRatio;

void main() {
    vec4 sharp = texture2D(inputImageTexture, textureCoordinate);
    vec4 blurred = texture2D(inputImageTexture2, textureCoordinate);
    vec2 p = vec2(textureCoordinate.x, (textureCoordinate.y - excludeCircleCenterY) * aspectRatio + excludeCircleCenterY);
    float d = distance(vec2(excludeCircleCenterX, excludeCircleCenterY), p);
    gl_FragColor = mix(sharp, blurred, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, d));
}
