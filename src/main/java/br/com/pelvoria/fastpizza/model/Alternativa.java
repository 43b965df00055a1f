/*
 * Empty JSON-mapped type; ignoreUnknown makes Jackson discard every incoming property.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Alternativa {
}
