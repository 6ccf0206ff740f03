/*
 * Declares an empty repository class with no fields or methods.
 */
package com.telmezo.data.repositories;

public class NewsFeedRepository {
}
