/*
 * Declares an empty service class with no fields or methods.
 */
package br.com.pelvoria.fastpizza.services;

public class JobService {
}
