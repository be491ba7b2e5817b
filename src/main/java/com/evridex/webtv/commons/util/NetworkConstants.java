package com.evridex.webtv.commons.util;

public final class NetworkConstants {
}
