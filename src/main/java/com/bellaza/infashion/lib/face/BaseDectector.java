/*
 * Package-private base that adds nothing to IFaceDetector; ArcDetector extends it.
 */
package com.bellaza.infashion.lib.face;

abstract class BaseDectector<T, R, C> implements IFaceDetector<T, R, C> {

}
