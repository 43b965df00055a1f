// Replacement of the FastPizza backend for tests and the start command: the app's API and the Iugu card-token stand-in, in memory, from /backend-dados.json.
package br.com.pelvoria.fastpizza.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Servidor {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<Integer> ORDEM_STATUS = Arrays.asList(0, 1, 2, 5, 7, 6, 3, 4);
    private static final List<String> CAMPOS_DTO = Arrays.asList("token", "appNome", "versaoApp", "versao", "codErro", "mensagem");
    private static final long DIA = 24L * 60 * 60 * 1000;

    private final ObjectNode dados;
    private HttpServer http;
    private ExecutorService executor;

    public static class Erro extends RuntimeException {
        Erro(String mensagem) {
            super(mensagem);
        }
    }

    private Servidor(ObjectNode dados) {
        this.dados = dados;
    }

    public static Servidor iniciar(int porta) throws IOException {
        ObjectNode dados;
        try (InputStream in = Servidor.class.getResourceAsStream("/backend-dados.json")) {
            dados = (ObjectNode) JSON.readTree(in);
        }
        long agora = System.currentTimeMillis();
        for (JsonNode cartela : dados.get("cartelas")) {
            ((ObjectNode) cartela).put("dataCriacao", cartela.path("dataCriacao").asLong(agora));
            for (JsonNode selo : cartela.get("selos")) {
                ((ObjectNode) selo).put("dataHoraAtribuicaoCartela", selo.path("dataHoraAtribuicaoCartela").asLong(agora));
            }
        }
        Servidor servidor = new Servidor(dados);
        servidor.executor = Executors.newCachedThreadPool();
        servidor.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.http.setExecutor(servidor.executor);
        servidor.http.createContext("/", servidor::atender);
        servidor.http.start();
        return servidor;
    }

    public void parar() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int porta = Integer.getInteger("fastpizza.porta", 8089);
        iniciar(porta);
        System.out.println("FastPizza backend: http://localhost:" + porta + "/");
    }

    public synchronized JsonNode cliente(String email) {
        ObjectNode cliente = clientePorEmail(email);
        return cliente == null ? null : clienteCompleto(cliente);
    }

    public synchronized JsonNode pedido(long id) {
        ObjectNode pedido = porId("pedidos", id);
        return pedido == null ? null : pedido.deepCopy();
    }

    public synchronized ObjectNode dados() {
        return dados;
    }

    public synchronized JsonNode avancarStatus(long idPedido, int status) {
        ObjectNode pedido = pedidoExistente(idPedido);
        int atual = pedido.get("status").asInt();
        if (!ORDEM_STATUS.contains(atual)) {
            throw new Erro("O pedido já foi encerrado.");
        }
        if (status == -2 || status < -5 || status > 8 || ORDEM_STATUS.indexOf(status) >= 0 && ORDEM_STATUS.indexOf(status) <= ORDEM_STATUS.indexOf(atual)) {
            throw new Erro("Status inválido para o pedido.");
        }
        pedido.put("status", status);
        return pedido.deepCopy();
    }

    private void atender(HttpExchange troca) throws IOException {
        int codigo = 200;
        JsonNode resposta;
        try {
            String caminho = troca.getRequestURI().getPath().replaceFirst("^/+", "");
            JsonNode corpo = JSON.readTree(troca.getRequestBody());
            resposta = responder(caminho, corpo == null || !corpo.isObject() ? JSON.createObjectNode() : corpo);
            if (resposta == null) {
                codigo = 404;
                resposta = erro("Caminho desconhecido: " + caminho);
            }
        } catch (Exception e) {
            codigo = 500;
            resposta = erro(String.valueOf(e));
        }
        byte[] saida = JSON.writeValueAsBytes(resposta);
        troca.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        troca.sendResponseHeaders(codigo, saida.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(saida);
        }
    }

    private synchronized JsonNode responder(String caminho, JsonNode corpo) {
        String[] partes = caminho.split("/");
        JsonNode resposta;
        try {
            switch (caminho.replaceAll("/[-0-9]+(?=/|$)", "")) {
                case "clientefiel/AplicativoDados": resposta = dados.get("aplicativo"); break;
                case "clientefiel/Login": resposta = login(corpo); break;
                case "cliente/CadastrarUsuario": resposta = cadastrarUsuario(corpo); break;
                case "cliente/ObterCliente": resposta = clienteCompleto(autenticar(corpo)); break;
                case "cliente/AtualizarDispositivoUsuario": resposta = atualizarDispositivo(corpo); break;
                case "clientefiel/ObterCardapioCompletoV1": resposta = cardapio(corpo); break;
                case "cliente/ObterEnderecosComTaxaEntrega": resposta = enderecosComTaxa(corpo); break;
                case "cliente/CadastrarEnderecoCliente": resposta = cadastrarEndereco(corpo); break;
                case "comum/Cep": resposta = cep(partes[2]); break;
                case "cliente/ObterCupomDescontoCompleto": resposta = cupomSemUsos(cupomValido(texto(corpo.path("desconto"), "codigoCupom"), corpo.path("cliente").path("id").asLong())); break;
                case "cliente/CadastrarPedido": resposta = cadastrarPedido(corpo); break;
                case "cliente/AtualizarStatusPedido": resposta = atualizarStatus(corpo); break;
                case "cliente/ObterStatusPedido": resposta = JSON.createObjectNode().put("status", pedidoExistente(Long.parseLong(partes[2])).get("status").asInt()); break;
                case "cliente/ObterPedido": resposta = pedidoExistente(Long.parseLong(partes[2])); break;
                case "cliente/CancelarPedido": resposta = cancelarPedido(corpo); break;
                case "cliente/BuscarPedidosCliente": resposta = pedidosDoCliente(corpo.path("id").asLong()); break;
                case "restaurante/AvancarStatus": resposta = avancarStatus(Long.parseLong(partes[2]), Integer.parseInt(partes[3])); break;
                case "avaliacao/AvaliarPedido": resposta = avaliarPedido(corpo); break;
                case "avaliacao/Questionario": resposta = dados.get("questionario"); break;
                case "avaliacao/FormularioRespostaAtualizado": resposta = responderQuestionario(corpo); break;
                case "clientefiel/RegistrarSeloSeguro2": resposta = registrarSelo(corpo); break;
                case "clientefiel/LiberarCartela": resposta = liberarCartela(corpo); break;
                case "cliente/ObterCartoesCredito": resposta = cartoesDoCliente(corpo.path("id").asLong()); break;
                case "cliente/CadastrarCartaoCliente": resposta = cadastrarCartao(corpo); break;
                case "cliente/DeletarCartaoCredito": resposta = deletarCartao(corpo); break;
                case "iugu/v1/payment_token": resposta = tokenIugu(corpo.path("data")); break;
                default: return null;
            }
        } catch (Erro e) {
            return erro(e.getMessage());
        }
        return resposta.deepCopy();
    }

    private JsonNode login(JsonNode corpo) {
        String facebookId = texto(corpo.path("cliente"), "facebookId");
        if (!facebookId.isEmpty() && !lista("clientes").findValuesAsText("facebookId").contains(facebookId)) {
            return JSON.createObjectNode(); // Facebook ainda não cadastrado: ClienteFiel sem cliente, para o cadastro
        }
        ObjectNode cliente = autenticar(corpo.path("cliente"));
        long idCliente = cliente.get("id").asLong();
        ObjectNode resposta = JSON.createObjectNode();
        resposta.set("cliente", clienteCompleto(cliente));
        resposta.set("localizacao", corpo.hasNonNull("localizacao") ? corpo.get("localizacao") : JSON.createObjectNode().put("latitude", 0.0).put("longitude", 0.0));
        ArrayNode estabelecimentos = resposta.putArray("estabelecimentos");
        Set<String> categorias = new LinkedHashSet<>();
        List<ObjectNode> enderecos = enderecosAtivos(idCliente);
        for (JsonNode estabelecimento : lista("estabelecimentos")) {
            ObjectNode e = estabelecimentos.addObject();
            e.setAll((ObjectNode) estabelecimento);
            ArrayNode ids = e.putArray("idsEnderecosAtendidos");
            for (ObjectNode endereco : enderecos) {
                if (entrega(estabelecimento, endereco) != null) {
                    ids.add(endereco.get("id").asLong());
                }
            }
            if (!texto(estabelecimento, "categoria").isEmpty()) {
                categorias.add(texto(estabelecimento, "categoria"));
            }
        }
        ArrayNode listaCategorias = resposta.putArray("categorias");
        categorias.forEach(listaCategorias::add);
        ArrayNode cartelas = resposta.putArray("cartelas");
        for (JsonNode cartela : lista("cartelas")) {
            if (cartela.path("idCliente").asLong() == idCliente) {
                cartelas.insert(0, cartela((ObjectNode) cartela));
            }
        }
        resposta.set("brindes", lista("brindes"));
        resposta.set("notificacoes", lista("notificacoes"));
        ArrayNode cupons = resposta.putArray("cupons");
        for (JsonNode cupom : lista("cupons")) {
            if (!usado(cupom, idCliente)) {
                cupons.add(cupomSemUsos(cupom));
            }
        }
        return resposta;
    }

    private ObjectNode autenticar(JsonNode cliente) {
        String facebookId = texto(cliente, "facebookId");
        if (!facebookId.isEmpty()) {
            for (JsonNode c : lista("clientes")) {
                if (facebookId.equals(texto(c, "facebookId"))) {
                    return (ObjectNode) c;
                }
            }
            throw new Erro("Usuário do Facebook não cadastrado.");
        }
        ObjectNode c = clientePorEmail(texto(cliente, "email"));
        if (c == null || !texto(c, "hashSenha").equals(cliente.path("hashSenha").asText(""))) {
            throw new Erro("E-mail ou senha inválidos.");
        }
        return c;
    }

    private JsonNode cadastrarUsuario(JsonNode dadosCliente) {
        long id = dadosCliente.path("id").asLong();
        ObjectNode cliente = id > 0 ? clientePorId(id) : null;
        String email = texto(dadosCliente, "email");
        String facebookId = texto(dadosCliente, "facebookId");
        String codigoAmigo = texto(dadosCliente, "codigoAmigo");
        ObjectNode mesmoEmail = clientePorEmail(email);
        if (mesmoEmail != null && mesmoEmail != cliente) {
            throw new Erro("Já existe um cadastro com este e-mail.");
        }
        if (cliente == null) {
            if (texto(dadosCliente, "nome").isEmpty() || email.isEmpty()) {
                throw new Erro("Informe nome e e-mail.");
            }
            if (facebookId.isEmpty() && dadosCliente.path("hashSenha").asText("").length() < 6) {
                throw new Erro("A senha deve ter ao menos 6 caracteres.");
            }
            if (dados.get("aplicativo").path("cpfObrigatorio").asBoolean() && texto(dadosCliente, "cpf").isEmpty()) {
                throw new Erro("Informe o CPF.");
            }
            for (JsonNode c : lista("clientes")) {
                if (!facebookId.isEmpty() && facebookId.equals(texto(c, "facebookId"))) {
                    throw new Erro("Já existe um cadastro com este Facebook.");
                }
            }
            if (!codigoAmigo.isEmpty() && !lista("clientes").findValuesAsText("codigoCupomDesconto").contains(codigoAmigo.toUpperCase())) {
                throw new Erro("Código de amigo inválido.");
            }
            id = proximoId("clientes");
            cliente = lista("clientes").addObject().put("id", id).put("codigoCupomDesconto", "FAST" + id).put("ativo", true);
        }
        for (String campo : new String[]{"nome", "email", "hashSenha", "facebookId", "telefone", "sexo", "dataNascimentoTexto", "cpf", "codigoAmigo"}) {
            JsonNode valor = dadosCliente.get(campo);
            if (valor != null && !valor.isNull() && !valor.asText().trim().isEmpty()) {
                cliente.set(campo, valor);
            }
        }
        return clienteCompleto(cliente);
    }

    private JsonNode atualizarDispositivo(JsonNode dadosCliente) {
        ObjectNode cliente = clientePorId(dadosCliente.path("id").asLong());
        cliente.put("codigoDispositivo", texto(dadosCliente, "codigoDispositivo"));
        return clienteCompleto(cliente);
    }

    private JsonNode cardapio(JsonNode clienteEstabelecimento) {
        JsonNode estabelecimento = estabelecimento(clienteEstabelecimento.path("idEstabelecimento").asLong());
        ObjectNode cardapio = cardapioDe(estabelecimento).deepCopy();
        cardapio.set("formasPagamento", estabelecimento.get("formasPagamento"));
        ArrayNode enderecos = cardapio.putArray("enderecos");
        for (ObjectNode endereco : enderecosAtivos(clienteEstabelecimento.path("idCliente").asLong())) {
            enderecos.add(comTaxa(endereco, estabelecimento));
        }
        return cardapio;
    }

    private JsonNode enderecosComTaxa(JsonNode clienteEstabelecimento) {
        JsonNode estabelecimento = porId("estabelecimentos", clienteEstabelecimento.path("idEstabelecimento").asLong());
        ArrayNode enderecos = JSON.createArrayNode();
        if (estabelecimento != null || clienteEstabelecimento.path("idEstabelecimento").asLong() == 0) {
            for (ObjectNode endereco : enderecosAtivos(clienteEstabelecimento.path("idCliente").asLong())) {
                enderecos.add(comTaxa(endereco, estabelecimento));
            }
        }
        return enderecos;
    }

    private JsonNode cadastrarEndereco(JsonNode dadosEndereco) {
        long idCliente = clientePorId(dadosEndereco.path("idCliente").asLong()).get("id").asLong();
        ObjectNode endereco = null;
        if (dadosEndereco.path("id").asLong() > 0) {
            endereco = porId("enderecos", dadosEndereco.get("id").asLong());
            if (endereco == null || endereco.get("idCliente").asLong() != idCliente) {
                throw new Erro("Endereço não encontrado.");
            }
            if (!dadosEndereco.path("ativo").asBoolean(true)) {
                return endereco.put("ativo", false);
            }
        }
        if (texto(dadosEndereco, "logradouro").isEmpty() || texto(dadosEndereco, "numero").isEmpty() || texto(dadosEndereco, "bairro").isEmpty()) {
            throw new Erro("Informe logradouro, número e bairro.");
        }
        if (endereco == null) {
            endereco = JSON.createObjectNode().put("id", proximoId("enderecos")).put("idCliente", idCliente);
            lista("enderecos").add(endereco);
        }
        for (String campo : new String[]{"logradouro", "numero", "complemento", "referencia", "bairro", "cidade", "uf", "cep", "latitude", "longitude"}) {
            if (dadosEndereco.has(campo)) {
                endereco.set(campo, dadosEndereco.get(campo));
            }
        }
        return endereco.put("ativo", true);
    }

    private JsonNode cep(String cep) {
        String digitos = cep.replaceAll("\\D", "");
        ObjectNode resposta = JSON.createObjectNode().put("cep", digitos).put("logradouro", "");
        ArrayNode bairros = resposta.putArray("bairros");
        for (JsonNode c : lista("ceps")) {
            if (texto(c, "cep").equals(digitos)) {
                resposta.setAll((ObjectNode) c);
                resposta.set("bairros", bairros);
                for (JsonNode bairro : c.path("bairros")) {
                    bairros.addObject().put("nome", bairro.asText()).putObject("cidade").put("nome", texto(c, "localidade"));
                }
            }
        }
        return resposta;
    }

    private JsonNode cadastrarPedido(JsonNode dadosPedido) {
        ObjectNode cliente = clientePorId(dadosPedido.path("cliente").path("id").asLong());
        long idCliente = cliente.get("id").asLong();
        JsonNode estabelecimento = estabelecimento(dadosPedido.path("estabelecimento").path("id").asLong());
        if (!estabelecimento.path("online").asBoolean()) {
            throw new Erro("O estabelecimento está fechado.");
        }
        if (dadosPedido.path("itens").size() == 0) {
            throw new Erro("O pedido não tem itens.");
        }
        List<Long> produtos = new ArrayList<>();
        for (JsonNode categoria : cardapioDe(estabelecimento).path("categorias")) {
            for (JsonNode produto : categoria.path("produtos")) {
                produtos.add(produto.path("id").asLong());
            }
        }
        for (JsonNode item : dadosPedido.get("itens")) {
            if (!produtos.contains(item.path("produto").path("id").asLong()) || item.path("quantidade").asInt() < 1) {
                throw new Erro("Produto indisponível: " + texto(item.path("produto"), "nome"));
            }
        }
        long idEndereco = dadosPedido.path("end").path("id").asLong();
        if (idEndereco > 0) {
            ObjectNode endereco = porId("enderecos", idEndereco);
            if (endereco == null || endereco.get("idCliente").asLong() != idCliente || !endereco.path("ativo").asBoolean()) {
                throw new Erro("Endereço de entrega inválido.");
            }
            if (entrega(estabelecimento, endereco) == null) {
                throw new Erro("O estabelecimento não entrega neste endereço.");
            }
        } else if (dadosPedido.hasNonNull("end") && !estabelecimento.path("permiteRetiradaBalcao").asBoolean() && !dados.get("aplicativo").path("permiteRetiradaBalcao").asBoolean()) {
            throw new Erro("Este estabelecimento não permite retirar no local.");
        }
        double valorTotal = dadosPedido.path("valorTotal").asDouble();
        if (valorTotal > 0 && dadosPedido.path("formaPagamento").path("id").asLong() == 0) {
            throw new Erro("Escolha a forma de pagamento.");
        }
        long idCartao = dadosPedido.path("cartaoCreditoCliente").path("id").asLong();
        if (idCartao > 0 && !cartoesDoCliente(idCliente).findValuesAsText("id").contains(String.valueOf(idCartao))) {
            throw new Erro("Cartão de crédito inválido.");
        }
        String codigoCupom = texto(dadosPedido.path("desconto"), "codigoCupom");
        if (!codigoCupom.isEmpty()) {
            JsonNode cupom = cupomValido(codigoCupom, idCliente);
            double minimo = cupom.path("valorPedidoMinimo").asDouble();
            double valorPedido = dadosPedido.path("taxaEntrega").asDouble();
            for (JsonNode item : dadosPedido.get("itens")) {
                valorPedido += item.path("valorProdutoHistorico").asDouble();
            }
            if (valorPedido < minimo) {
                throw new Erro(String.format(new Locale("pt", "BR"), "Este cupom vale para pedidos a partir de R$ %.2f.", minimo));
            }
            ((ArrayNode) cupom.get("usos")).add(idCliente);
        }
        ObjectNode pedido = dadosPedido.deepCopy();
        pedido.remove(CAMPOS_DTO);
        pedido.remove("idAvaliacao");
        pedido.put("id", proximoId("pedidos")).put("status", 0).put("dataRealizacao", System.currentTimeMillis());
        pedido.putObject("cliente").put("id", idCliente).put("nome", texto(cliente, "nome")).put("email", texto(cliente, "email"));
        pedido.set("estabelecimento", estabelecimento.deepCopy());
        lista("pedidos").add(pedido);
        return pedido;
    }

    private JsonNode atualizarStatus(JsonNode dadosPedido) {
        ObjectNode pedido = pedidoExistente(dadosPedido.path("id").asLong());
        int atual = pedido.get("status").asInt();
        int novo = dadosPedido.path("status").asInt(atual);
        if (ORDEM_STATUS.indexOf(atual) > 0 && ORDEM_STATUS.indexOf(novo) > ORDEM_STATUS.indexOf(atual)) {
            pedido.put("status", novo);
        }
        return pedido;
    }

    private JsonNode cancelarPedido(JsonNode dadosPedido) {
        ObjectNode pedido = pedidoExistente(dadosPedido.path("id").asLong());
        if (pedido.get("status").asInt() != 0) {
            throw new Erro("O pedido já foi aceito ou encerrado e não pode mais ser cancelado.");
        }
        return pedido.put("status", -2);
    }

    private JsonNode pedidosDoCliente(long idCliente) {
        ArrayNode pedidos = JSON.createArrayNode();
        for (JsonNode pedido : lista("pedidos")) {
            if (pedido.path("cliente").path("id").asLong() == idCliente) {
                for (JsonNode item : pedido.path("itens")) {
                    if (!item.path("itensOpcaoProduto").isArray()) {
                        ((ObjectNode) item).putArray("itensOpcaoProduto"); // lists come as [], not null (the app sends null for a product without options)
                    }
                }
                pedidos.insert(0, pedido);
            }
        }
        return pedidos;
    }

    private JsonNode avaliarPedido(JsonNode avaliacao) {
        ObjectNode pedido = pedidoExistente(avaliacao.path("pedido").path("id").asLong());
        int nota = avaliacao.path("nota").asInt(-1);
        if (pedido.hasNonNull("idAvaliacao")) {
            throw new Erro("Este pedido já foi avaliado.");
        }
        if (pedido.get("status").asInt() <= 0) {
            throw new Erro("Este pedido ainda não pode ser avaliado.");
        }
        if (nota < 0 || nota > 10) {
            throw new Erro("Dê uma nota de 0 a 10.");
        }
        long id = proximoId("avaliacoes");
        lista("avaliacoes").addObject().put("id", id).put("idPedido", pedido.get("id").asLong()).put("nota", nota).put("comentario", texto(avaliacao, "comentario"));
        pedido.put("idAvaliacao", id);
        return JSON.createObjectNode().put("id", id).put("nota", nota).put("mensagem", "Obrigado pela sua avaliação!");
    }

    private JsonNode responderQuestionario(JsonNode resposta) {
        if (resposta.path("respostas").size() == 0) {
            throw new Erro("Responda o questionário.");
        }
        for (JsonNode r : resposta.get("respostas")) {
            boolean estrelas = r.path("pergunta").path("tipo").asInt() == 1;
            if (estrelas ? r.path("likert").asInt() <= 0 : texto(r, "respostaTexto").isEmpty()) {
                throw new Erro("Responda todas as perguntas.");
            }
        }
        long id = proximoId("respostas");
        ObjectNode guardada = resposta.deepCopy();
        lista("respostas").add(guardada.put("id", id));
        return JSON.createObjectNode().put("id", id).put("mensagem", "Obrigado por responder!");
    }

    private JsonNode registrarSelo(JsonNode clienteSelo) {
        long idCliente = clientePorId(clienteSelo.path("idCliente").asLong()).get("id").asLong();
        ObjectNode selo = null;
        for (JsonNode s : lista("selos")) {
            if (texto(s, "codigo").equalsIgnoreCase(texto(clienteSelo, "codigoSelo"))) {
                selo = (ObjectNode) s;
            }
        }
        if (selo == null) {
            throw new Erro("Selo inválido.");
        }
        if (selo.path("usado").asBoolean()) {
            throw new Erro("Este selo já foi utilizado.");
        }
        long agora = System.currentTimeMillis();
        ObjectNode cartela = null;
        for (JsonNode c : lista("cartelas")) {
            if (c.path("idCliente").asLong() == idCliente && validar((ObjectNode) c).get("status").asInt() == 0) {
                cartela = (ObjectNode) c;
            }
        }
        if (cartela == null) {
            cartela = lista("cartelas").addObject().put("id", proximoId("cartelas")).put("idCliente", idCliente).put("status", 0).put("dataCriacao", agora);
            cartela.putArray("selos");
        }
        selo.put("usado", true);
        ((ArrayNode) cartela.get("selos")).addObject().put("id", selo.get("id").asLong()).put("codigo", selo.get("codigo").asText())
                .put("usado", true).put("status", 1).put("dataHoraAtribuicaoCartela", agora);
        JsonNode promocao = dados.get("promocaoFidelidade");
        int faltam = promocao.get("quantidadeNecessaria").asInt() - cartela.get("selos").size();
        if (faltam <= 0) {
            cartela.put("status", 1);
        }
        return cartela(cartela).put("mensagem", faltam <= 0 ? "Cartela completa! Você ganhou: " + texto(promocao, "premio")
                : "Selo registrado! Faltam " + faltam + " para ganhar: " + texto(promocao, "premio"));
    }

    private JsonNode liberarCartela(JsonNode dadosCartela) {
        ObjectNode cartela = porId("cartelas", dadosCartela.path("id").asLong());
        if (cartela == null) {
            throw new Erro("Cartela não encontrada.");
        }
        int status = validar(cartela).get("status").asInt();
        if (status != 1) {
            throw new Erro(status == 2 ? "Esta cartela já foi resgatada." : status == -1 ? "Esta cartela expirou." : "A cartela ainda não está completa.");
        }
        cartela.put("status", 2).put("dataResgate", System.currentTimeMillis());
        return cartela(cartela).put("mensagem", "Cartela resgatada.");
    }

    private JsonNode cadastrarCartao(JsonNode dadosCartao) {
        ObjectNode cliente = clientePorId(dadosCartao.path("cliente").path("id").asLong());
        if (texto(dadosCartao, "tokenCartao").isEmpty()) {
            throw new Erro("Cartão sem token de pagamento.");
        }
        ObjectNode cartao = dadosCartao.deepCopy();
        cartao.remove(CAMPOS_DTO);
        cartao.remove("cliente");
        cartao.put("id", proximoId("cartoes")).put("idCliente", cliente.get("id").asLong()).put("ativo", true);
        lista("cartoes").add(cartao);
        if (texto(cliente, "codigoIuguCliente").isEmpty()) {
            cliente.put("codigoIuguCliente", "IUGU-CLIENTE-" + cliente.get("id").asLong());
        }
        ObjectNode resposta = cartao.deepCopy();
        resposta.remove("idCliente");
        resposta.set("cliente", clienteCompleto(cliente));
        return resposta;
    }

    private ArrayNode cartoesDoCliente(long idCliente) {
        ArrayNode cartoes = JSON.createArrayNode();
        for (JsonNode cartao : lista("cartoes")) {
            if (cartao.get("idCliente").asLong() == idCliente && cartao.path("ativo").asBoolean()) {
                ObjectNode copia = cartao.deepCopy();
                copia.remove("idCliente");
                cartoes.add(copia);
            }
        }
        return cartoes;
    }

    private JsonNode deletarCartao(JsonNode dadosCartao) {
        ObjectNode cartao = porId("cartoes", dadosCartao.path("id").asLong());
        if (cartao == null) {
            return JSON.createArrayNode();
        }
        cartao.put("ativo", false);
        return cartoesDoCliente(cartao.get("idCliente").asLong());
    }

    private JsonNode tokenIugu(JsonNode cartao) {
        String numero = texto(cartao, "number").replaceAll("\\D", "");
        ObjectNode resposta = JSON.createObjectNode();
        if (numero.length() < 13 || numero.length() > 19 || !texto(cartao, "month").matches("\\d{1,2}") || !texto(cartao, "year").matches("\\d{2,4}")) {
            resposta.putObject("errors").put("number", "is not valid");
            return resposta;
        }
        // The brand here comes from the first digit alone, so every number starting with 3 is AMEX
        // and any other not starting with 4 or 5 is ELO; the Iugu service tells brands apart by
        // number ranges, so a Diners number, which also starts with 3, is not AMEX there.
        String bandeira = numero.startsWith("4") ? "VISA" : numero.startsWith("5") ? "MASTER" : numero.startsWith("3") ? "AMEX" : "ELO";
        resposta.put("id", UUID.randomUUID().toString().replace("-", "").toUpperCase()).put("method", "credit_card");
        resposta.putObject("extra_info")
                .put("brand", bandeira)
                .put("holder_name", (texto(cartao, "first_name") + " " + texto(cartao, "last_name")).trim())
                .put("display_number", "XXXX-XXXX-XXXX-" + numero.substring(numero.length() - 4))
                .put("month", Integer.parseInt(texto(cartao, "month")))
                .put("year", Integer.parseInt(texto(cartao, "year")));
        return resposta;
    }

    private ObjectNode cartela(ObjectNode cartela) {
        long validade = validade(validar(cartela));
        ObjectNode resposta = cartela.deepCopy();
        resposta.remove("idCliente");
        ObjectNode promocao = dados.get("promocaoFidelidade").deepCopy();
        promocao.remove("diasValidade");
        resposta.set("promocaoFidelidade", promocao);
        resposta.putObject("cliente").put("id", cartela.get("idCliente").asLong()).put("nome", texto(clientePorId(cartela.get("idCliente").asLong()), "nome"));
        resposta.put("diasExpiracao", Math.floorDiv(validade - System.currentTimeMillis(), DIA));
        resposta.put("dataValidade", new SimpleDateFormat("dd/MM/yyyy").format(new Date(validade)));
        return resposta;
    }

    private ObjectNode validar(ObjectNode cartela) {
        int status = cartela.get("status").asInt();
        if ((status == 0 || status == 1) && System.currentTimeMillis() > validade(cartela)) {
            cartela.put("status", -1);
        }
        return cartela;
    }

    private long validade(JsonNode cartela) {
        return cartela.get("dataCriacao").asLong() + dados.get("promocaoFidelidade").get("diasValidade").asLong() * DIA;
    }

    private JsonNode cupomValido(String codigo, long idCliente) {
        for (JsonNode cupom : lista("cupons")) {
            if (texto(cupom, "codigoCupom").equalsIgnoreCase(codigo)) {
                if (usado(cupom, idCliente)) {
                    throw new Erro("Este cupom já foi utilizado.");
                }
                return cupom;
            }
        }
        throw new Erro("Cupom de desconto inválido.");
    }

    private static boolean usado(JsonNode cupom, long idCliente) {
        for (JsonNode uso : cupom.get("usos")) {
            if (uso.asLong() == idCliente) {
                return true;
            }
        }
        return false;
    }

    private static ObjectNode cupomSemUsos(JsonNode cupom) {
        ObjectNode resposta = cupom.deepCopy();
        resposta.remove("usos");
        return resposta;
    }

    private JsonNode entrega(JsonNode estabelecimento, JsonNode endereco) {
        if (estabelecimento.path("possuiDelivery").asBoolean()) {
            for (JsonNode entrega : lista("entregas")) {
                if (entrega.get("idEstabelecimento").asLong() == estabelecimento.get("id").asLong() && texto(entrega, "bairro").equalsIgnoreCase(texto(endereco, "bairro"))) {
                    return entrega;
                }
            }
        }
        return null;
    }

    private ObjectNode comTaxa(ObjectNode endereco, JsonNode estabelecimento) {
        JsonNode entrega = estabelecimento == null ? null : entrega(estabelecimento, endereco);
        return endereco.deepCopy()
                .put("taxaEntrega", estabelecimento == null ? 0.0 : entrega == null ? -1.0 : entrega.get("taxaEntrega").asDouble())
                .put("minimoEntregaGratis", entrega == null ? 0.0 : entrega.get("minimoEntregaGratis").asDouble());
    }

    private List<ObjectNode> enderecosAtivos(long idCliente) {
        List<ObjectNode> enderecos = new ArrayList<>();
        for (JsonNode endereco : lista("enderecos")) {
            if (endereco.get("idCliente").asLong() == idCliente && endereco.path("ativo").asBoolean()) {
                enderecos.add((ObjectNode) endereco);
            }
        }
        return enderecos;
    }

    private ObjectNode clienteCompleto(ObjectNode cliente) {
        ObjectNode resposta = cliente.deepCopy();
        ArrayNode enderecos = resposta.putArray("enderecos");
        enderecosAtivos(cliente.get("id").asLong()).forEach(enderecos::add);
        return resposta;
    }

    private ObjectNode clientePorEmail(String email) {
        for (JsonNode cliente : lista("clientes")) {
            if (!email.trim().isEmpty() && texto(cliente, "email").equalsIgnoreCase(email.trim())) {
                return (ObjectNode) cliente;
            }
        }
        return null;
    }

    private ObjectNode clientePorId(long id) {
        return existente("clientes", id, "Cliente não encontrado.");
    }

    private JsonNode estabelecimento(long id) {
        return existente("estabelecimentos", id, "Estabelecimento não encontrado.");
    }

    private JsonNode cardapioDe(JsonNode estabelecimento) {
        JsonNode cardapio = dados.get("cardapios").get(estabelecimento.get("id").asText());
        return cardapio != null ? cardapio : JSON.createObjectNode().set("categorias", JSON.createArrayNode());
    }

    private ObjectNode pedidoExistente(long id) {
        return existente("pedidos", id, "Pedido não encontrado.");
    }

    private ObjectNode existente(String nomeLista, long id, String mensagem) {
        ObjectNode n = porId(nomeLista, id);
        if (n == null) {
            throw new Erro(mensagem);
        }
        return n;
    }

    private ObjectNode porId(String nomeLista, long id) {
        for (JsonNode n : lista(nomeLista)) {
            if (n.path("id").asLong() == id) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    private long proximoId(String nomeLista) {
        long maior = 0;
        for (JsonNode n : lista(nomeLista)) {
            maior = Math.max(maior, n.path("id").asLong());
        }
        return maior + 1;
    }

    private ArrayNode lista(String nome) {
        return (ArrayNode) dados.get(nome);
    }

    private static String texto(JsonNode n, String campo) {
        return n.path(campo).asText("").trim();
    }

    private static ObjectNode erro(String mensagem) {
        return JSON.createObjectNode().put("codErro", 1).put("mensagem", mensagem);
    }
}
