package com.cysavan;

public final class R$styleable {
    public static final int[] CustomShapeImageView = {2130903749, 2130903810};
    public static final int[] SvgMaskedImageView = {2130903591};
    public static final int[] TwoWayView = {16842948, 16843003, 16843004, 16843051};
}
