// Stand-in for the update server: GET /linkAtualizacao.jsp answers "versao|link of the file", and the link serves the file.
// The version and the file are the arguments; the link is built from the address the client asked.
// Run: java stubs/ServidorAtualizacao.java porta versao arquivo

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ServidorAtualizacao {

    public static void main(String[] args) throws IOException {

        int porta = Integer.parseInt(args[0]);
        String versao = args[1];
        Path arquivo = Path.of(args[2]);
        String nome = arquivo.getFileName().toString();

        HttpServer servidor = HttpServer.create(new InetSocketAddress(porta), 0);
        servidor.createContext("/linkAtualizacao.jsp", troca -> responder(troca,
                (versao + "|http://" + troca.getRequestHeaders().getFirst("Host") + "/" + nome).getBytes(StandardCharsets.UTF_8)));
        servidor.createContext("/" + nome, troca -> responder(troca, Files.readAllBytes(arquivo)));
        servidor.start();

        System.out.println("Servidor de atualização na porta " + porta + ": versão " + versao + ", arquivo " + nome);

    }

    private static void responder(HttpExchange troca, byte[] corpo) throws IOException {
        System.out.println("GET " + troca.getRequestURI());
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

}
