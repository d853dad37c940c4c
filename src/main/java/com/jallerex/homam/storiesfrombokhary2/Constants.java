/*
 * Declares the string constant "likes" so other code can refer to it by name.
 */
package com.jallerex.homam.storiesfrombokhary2;

public interface Constants {
    String LIKES = "likes";
}
