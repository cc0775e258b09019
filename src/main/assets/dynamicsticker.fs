// sticker placeholder: a full-frame sticker (type 1) is drawn over the image; face-anchored
// stickers need face points and are left out
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform int stickerType;

void main() {
    if (stickerType == 1) {
        gl_FragColor = texture2D(inputImageTexture2, textureCoordinate);
    } else {
        gl_FragColor = vec4(0.0);
    }
}
