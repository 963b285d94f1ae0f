package com.litesuits.http;

public final class R {
}
