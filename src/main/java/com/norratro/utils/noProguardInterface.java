package com.norratro.utils;

/**
 * 難読化から外すクラスの目印です (JavaScript やリフレクションから呼ばれるもの)。<br>
 * 
 */
public interface noProguardInterface {
}
