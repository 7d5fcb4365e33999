// Stand-in for the gerenciador, the manager server that relay servers register with and offices report to.
// Tipo 4 registers a server (new identifier), tipo 9 is a server's keep-alive, tipo 8 an office's; others are refused.
// Run: java -cp servidorsocket/target/servidorsocket.jar stubs/Gerenciador.java [porta]

import comum.Enderecos;
import comunicacao.SocketUtils;
import dados.DadosRequisicao;
import dados.DadosXML;
import servidorsocket.ControleXml;

import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Gerenciador {

    public static void main(String[] args) throws Exception {

        int porta = args.length > 0 ? Integer.parseInt(args[0]) : Enderecos.getPortaGerenciador();
        Map<Long, String> servidores = new HashMap<>();
        Map<Long, Date> escritorios = new HashMap<>();

        try (ServerSocket servidor = new ServerSocket(porta)) {

            System.out.println("Gerenciador na porta " + porta);

            while (true) {

                try (Socket cliente = servidor.accept()) {

                    DadosRequisicao requisicao = DadosXML.fromXML(SocketUtils.lerCorpoHttp(cliente.getInputStream()), DadosRequisicao.class);
                    String resposta;

                    switch (requisicao.getTipo()) {
                        case DadosRequisicao.INSERIR_SERVIDOR:
                            long identificador = servidores.size() + 1;
                            servidores.put(identificador, cliente.getInetAddress().getHostAddress() + ":" + requisicao.getPorta());
                            resposta = ControleXml.getXmlRetorno(1, Long.toString(identificador));
                            break;
                        case DadosRequisicao.ATUALIZAR_KEEP_ALIVE_SERVIDOR:
                            String endereco = servidores.get(requisicao.getIdentificadorServidor());
                            resposta = endereco != null
                                    ? ControleXml.getXmlRetorno(1, "Servidor " + requisicao.getIdentificadorServidor() + " em " + endereco)
                                    : ControleXml.getXmlRetorno(-1, "Servidor " + requisicao.getIdentificadorServidor() + " desconhecido.");
                            break;
                        case DadosRequisicao.ATUALIZAR_KEEP_ALIVE_ESCRITORIO:
                            escritorios.put(requisicao.getCodigoIdentificador(), new Date());
                            resposta = ControleXml.getXmlRetorno(1, "Escritório " + requisicao.getCodigoIdentificador()
                                    + " versão " + requisicao.getVersao() + " contábil " + requisicao.getVersaoContabil()
                                    + "; escritórios ativos: " + escritorios.size());
                            break;
                        default:
                            resposta = ControleXml.getXmlRetorno(-1, "Tipo " + requisicao.getTipo() + " não atendido.");
                    }

                    System.out.println("Tipo " + requisicao.getTipo() + " de " + cliente.getInetAddress().getHostAddress() + ": " + resposta);
                    new PrintStream(cliente.getOutputStream(), true, "windows-1252").println("HTTP/1.0 200 OK\r\n\r\n" + resposta);

                } catch (Exception ex) {
                    System.out.println("Requisição inválida: " + ex);
                }

            }

        }

    }

}
