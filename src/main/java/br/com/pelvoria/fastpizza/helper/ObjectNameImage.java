/*
 * Immutable holder of an id, a name and an int image value, all fixed by the constructor and
 * exposed only through getters.
 */
package br.com.pelvoria.fastpizza.helper;

public class ObjectNameImage {

    private String id;
    private String nome;
    private int imagem;

    public ObjectNameImage(String id, String nome, int imagem) {
        this.id = id;
        this.nome = nome;
        this.imagem = imagem;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public int getImagem() {
        return imagem;
    }
}
