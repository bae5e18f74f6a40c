/*
 * Declares an empty public class in this package, with no members.
 */
package com.uk.girls.group.chat.room.dating.chat1;

public class ImageHelper {
}
