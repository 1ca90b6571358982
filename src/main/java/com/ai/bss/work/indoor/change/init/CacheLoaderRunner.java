package com.ai.bss.work.indoor.change.init;

public class CacheLoaderRunner {
}
