package com.obvilia.easygoDriver.rest;

/**
 * Gson model for one helpline number offered at sign-in to a number the server does not know: a
 * support contact, with the same name and mobile.
 */
public class Helpline extends Contact {
}
