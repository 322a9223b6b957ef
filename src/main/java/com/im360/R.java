package com.im360;

public final class R {
}
