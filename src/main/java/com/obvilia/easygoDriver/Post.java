package com.obvilia.easygoDriver;

/**
 * The answer to a /tracking post. Nothing in the app reads it, so it holds no fields.
 */
public class Post {
}
