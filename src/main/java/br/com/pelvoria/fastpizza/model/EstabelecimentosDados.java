/*
 * Groups establishments into several named lists, plus a map from a category key to a list of
 * establishments and a list of banner strings, all starting empty. Callers either add to the live
 * collections returned by the getters or replace whole collections through the setters. Nothing
 * here fills, sorts or cross-checks the lists, so one establishment may appear in several of them
 * or in none.
 */
package br.com.pelvoria.fastpizza.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EstabelecimentosDados {

    /**
     * Each collection is created empty when the object is built, so its getter returns a non-null
     * empty collection until a setter replaces it, possibly with null.
     */
    private List<Estabelecimento> estabelecimentosOriginal = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> estabelecimentosAbertos = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> estabelecimentosFechados = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> estabelecimentoApenasFidelidade = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> estabelecimentoNaoAtendidos = new ArrayList<Estabelecimento>();
    /**
     * categorias holds Estabelecimento objects while categoriasString holds plain strings, and no
     * code here keeps the two lists in step.
     */
    private List<Estabelecimento> categorias = new ArrayList<Estabelecimento>();
    private List<String> categoriasString = new ArrayList<String>();

    private List<Estabelecimento> listaEstabelecimentosCategorias = new ArrayList<Estabelecimento>();
    /**
     * The field is typed as HashMap rather than Map, so callers of the setter must pass a HashMap,
     * and the iteration order of its keys is not defined.
     */
    private HashMap<String, List<Estabelecimento>> categoriaEstabelecimentos = new HashMap<String, List<Estabelecimento>>();
    private List<String> banners = new ArrayList<String>();

    public List<Estabelecimento> getEstabelecimentoApenasFidelidade() {
        return estabelecimentoApenasFidelidade;
    }

    public void setEstabelecimentoApenasFidelidade(List<Estabelecimento> estabelecimentoApenasFidelidade) {
        this.estabelecimentoApenasFidelidade = estabelecimentoApenasFidelidade;
    }

    public List<String> getCategoriasString() {
        return categoriasString;
    }

    public void setCategoriasString(List<String> categoriasString) {
        this.categoriasString = categoriasString;
    }

    public List<Estabelecimento> getEstabelecimentoNaoAtendidos() {
        return estabelecimentoNaoAtendidos;
    }

    public void setEstabelecimentoNaoAtendidos(List<Estabelecimento> estabelecimentoNaoAtendidos) {
        this.estabelecimentoNaoAtendidos = estabelecimentoNaoAtendidos;
    }

    public List<Estabelecimento> getEstabelecimentosOriginal() {
        return estabelecimentosOriginal;
    }

    public void setEstabelecimentosOriginal(List<Estabelecimento> estabelecimentosOriginal) {
        this.estabelecimentosOriginal = estabelecimentosOriginal;
    }

    /**
     * Returns the live list, so adding or removing entries through the returned list changes this
     * holder's state directly.
     */
    public List<Estabelecimento> getEstabelecimentosAbertos() {
        return estabelecimentosAbertos;
    }

    public void setEstabelecimentosAbertos(List<Estabelecimento> estabelecimentosAbertos) {
        this.estabelecimentosAbertos = estabelecimentosAbertos;
    }

    public List<Estabelecimento> getEstabelecimentosFechados() {
        return estabelecimentosFechados;
    }

    public void setEstabelecimentosFechados(List<Estabelecimento> estabelecimentosFechados) {
        this.estabelecimentosFechados = estabelecimentosFechados;
    }

    public List<Estabelecimento> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<Estabelecimento> categorias) {
        this.categorias = categorias;
    }

    public List<Estabelecimento> getListaEstabelecimentosCategorias() {
        return listaEstabelecimentosCategorias;
    }

    public void setListaEstabelecimentosCategorias(List<Estabelecimento> listaEstabelecimentosCategorias) {
        this.listaEstabelecimentosCategorias = listaEstabelecimentosCategorias;
    }

    public HashMap<String, List<Estabelecimento>> getCategoriaEstabelecimentos() {
        return categoriaEstabelecimentos;
    }

    public void setCategoriaEstabelecimentos(HashMap<String, List<Estabelecimento>> categoriaEstabelecimentos) {
        this.categoriaEstabelecimentos = categoriaEstabelecimentos;
    }

    public List<String> getBanners() {
        return banners;
    }

    /**
     * Replaces the list reference; any previous list is no longer reachable through this holder.
     */
    public void setBanners(List<String> banners) {
        this.banners = banners;
    }
}
