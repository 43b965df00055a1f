/*
 * Declares an empty model class with no fields, methods or constructors of its own.
 */
package br.com.pelvoria.fastpizza.model;

public class ObjEstabelecimentoCategorizado {
}
