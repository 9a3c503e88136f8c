package com.lanteria.yz.imageselector.utils;

/**
 * The album picker under the name some screens import; it is picker.ImageSelector.
 */
public class ImageSelectorUtils extends com.lanteria.yz.imageselector.picker.ImageSelector {
}
