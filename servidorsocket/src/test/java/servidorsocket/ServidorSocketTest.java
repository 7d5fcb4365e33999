/*
 * Starts one ServidorSocket for the whole class on a free port, registered with a
 * GerenciadorTeste. The tests check registration, the server keep-alive, removal of silent offices
 * and the answer codes for each tipo of client request. Requests go out as raw XML through
 * SocketUtils.enviarRequisicao, and answers are unmarshalled as DadosRetorno. The server and its
 * ControleEscritorios are shared, so each test uses its own office identifiers: 301, 302, 401 and
 * 501.
 */
package servidorsocket;

import comum.Enderecos;

import comunicacao.SocketUtils;

import dados.DadosRequisicao;
import dados.DadosRequisicaoCliente;
import dados.DadosRetorno;
import dados.DadosXML;

import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class ServidorSocketTest {

    /**
     * The listaEmpresas element for tipo 4: a single company 111 that may download notes.
     */
    private static final String EMPRESA_111 = "<listaEmpresas><cnpj>111</cnpj><permiteBaixarNotas>true</permiteBaixarNotas></listaEmpresas>";

    private static GerenciadorTeste gerenciador;
    private static int porta;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        gerenciador = new GerenciadorTeste();
        // A free port is found first and passed to main as the server's port.
        porta = GerenciadorTeste.portaLivre();
        ServidorSocket.main(new String[]{Integer.toString(porta), "localhost", Integer.toString(gerenciador.getPorta())});
        // Polls for about 10 s until main has set ServidorSocket.servidor.
        for (int i = 0; i < 100 && ServidorSocket.servidor == null; i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void pararServidor() throws Exception {
        ServidorSocket.servidor.close();
        gerenciador.fechar();
    }

    private static byte[] enviar(String xml) throws Exception {
        return SocketUtils.enviarRequisicao("localhost", porta, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static DadosRetorno enviar(int tipo, long escritorio, String campos) throws Exception {
        // Wraps the fields in a request. For example, tipo 2, office 401 and no fields give
        // <dadosRequisicaoCliente><tipo>2</tipo><codigoIdentificador>401</codigoIdentificador></dadosRequisicaoCliente>.
        return DadosXML.fromXML(enviar("<dadosRequisicaoCliente><tipo>" + tipo + "</tipo><codigoIdentificador>" + escritorio
                + "</codigoIdentificador>" + campos + "</dadosRequisicaoCliente>"), DadosRetorno.class);
    }

    @Test
    public void inicioRegistraNoGerenciadorEAbreAPorta() throws Exception {
        // At startup the server sent INSERIR_SERVIDOR with its port and kept the identifier from
        // the reply.
        assertEquals(porta, gerenciador.aguardar(DadosRequisicao.INSERIR_SERVIDOR).getPorta());
        assertEquals(GerenciadorTeste.IDENTIFICADOR, ServidorSocket.getIdentificador());
        gerenciador.aguardar(DadosRequisicao.ATUALIZAR_KEEP_ALIVE_SERVIDOR);

        int outraPorta = GerenciadorTeste.portaLivre();
        try {
            // A second main points at a gerenciador port where nothing listens, so registration
            // fails.
            ServidorSocket.main(new String[]{Integer.toString(outraPorta), "localhost", Integer.toString(GerenciadorTeste.portaLivre())});
            // Connecting is expected to throw ConnectException; reaching fail means the port was
            // opened.
            new Socket("localhost", outraPorta).close();
            fail("Servidor não registrado não deve abrir a porta.");
        } catch (ConnectException esperado) {
            // The port stays closed.
        } finally {
            // The second main changed shared static settings. They are restored so later
            // keep-alives carry the right port and still reach this gerenciador.
            ServidorSocket.setPorta(porta);
            Enderecos.setPortaGerenciador(gerenciador.getPorta());
        }
    }

    @Test
    public void keepAliveDoServidor() throws Exception {
        DadosRequisicao alive = gerenciador.aguardar(DadosRequisicao.ATUALIZAR_KEEP_ALIVE_SERVIDOR);
        // The keep-alive carries the identifier from registration and the port given to main.
        assertEquals(GerenciadorTeste.IDENTIFICADOR, alive.getIdentificadorServidor());
        assertEquals(porta, alive.getPorta());
    }

    @Test
    public void limpezaRemoveEscritoriosSemAlive() {
        ServidorSocket.iControleEscritorios.VerificaEscritorio(301);
        ServidorSocket.iControleEscritorios.VerificaEscritorio(302);
        // Office 301 was last seen 301 s ago, just past the 300 s period set below; office 302
        // keeps its creation time.
        ServidorSocket.iControleEscritorios.getEscritorio(301).setUltimoKeepAlive(new Date(System.currentTimeMillis() - 301_000));

        ThreadServidor threadServidor = new ThreadServidor();
        threadServidor.setTempoSleep(300);
        // executar is called directly: one cycle, with no thread and no sleep.
        threadServidor.executar();

        assertNull(ServidorSocket.iControleEscritorios.getEscritorio(301));
        assertNotNull(ServidorSocket.iControleEscritorios.getEscritorio(302));
    }

    @Test
    public void requisicoesDeCadaTipo() throws Exception {
        // Office 401 is created by its first request and gets company 111.
        assertEquals(1, enviar(4, 401, EMPRESA_111).getCodigo());
        assertEquals(1, enviar(1, 401, "<cnpj>111</cnpj><chaveNota>K1</chaveNota><conteudo>nota</conteudo>").getCodigo());
        // Checking the key right after queueing it answers 2.
        assertEquals(2, enviar(3, 401, "<cnpj>111</cnpj><chaveNota>K1</chaveNota>").getCodigo());
        // tipo 2 returns the queued note's fields as the message text.
        assertEquals("<cnpj>111</cnpj><chaveNota>K1</chaveNota><conteudo>nota</conteudo>", enviar(2, 401, "").getMensagem());
        assertEquals(1, enviar(7, 401, "").getCodigo());
        // The counter is read here so the +1 below is measured from this point.
        long transferidas = ServidorSocket.iControleEscritorios.getNotasTransferidas();
        // After tipo 7, the same key check answers 5 and adds exactly one transferred note.
        assertEquals(5, enviar(3, 401, "<cnpj>111</cnpj><chaveNota>K1</chaveNota>").getCodigo());
        assertEquals(transferidas + 1, ServidorSocket.iControleEscritorios.getNotasTransferidas());
        // tipo 8 for cnpj 111 returns the company, marshalled as XML, inside the message.
        assertTrue(enviar(8, 401, "<cnpj>111</cnpj>").getMensagem().contains("<dadosEmpresa><cnpj>111</cnpj><permiteBaixarNotas>true</permiteBaixarNotas>"));
        ControleAcoes consultaEmpresa = new ControleAcoes();
        consultaEmpresa.setDadosRequisicaoCliente(DadosXML.fromXML("<dadosRequisicaoCliente><tipo>8</tipo><codigoIdentificador>401</codigoIdentificador><cnpj>111</cnpj></dadosRequisicaoCliente>".getBytes(StandardCharsets.UTF_8), DadosRequisicaoCliente.class));
        // Without setPrintStream, ProcessarRequisicao still returns true for a company lookup.
        assertTrue(consultaEmpresa.ProcessarRequisicao());
        assertEquals(1, enviar(6, 401, "").getCodigo());
        // tipo 5 answers this message, and the null lookup below confirms the office is gone.
        assertEquals("Escritório removido.", enviar(5, 401, "").getMensagem());
        assertNull(ServidorSocket.iControleEscritorios.getEscritorio(401));

        // An unknown tipo and a body that is no request get no answer.
        assertEquals(0, enviar("<dadosRequisicaoCliente><tipo>99</tipo></dadosRequisicaoCliente>").length);
        // "nada" fails to unmarshal in ThreadCliente, so the socket closes with nothing written.
        assertEquals(0, enviar("nada").length);
    }

    @Test
    public void respostasDeErro() throws Exception {
        // Fetching a note for office 501 before any request has created it answers -6.
        assertEquals(-6, enviar(2, 501, "").getCodigo());
        assertEquals(1, enviar(4, 501, EMPRESA_111).getCodigo());
        // A note for cnpj 999, which is not in the company list, answers -1.
        assertEquals(-1, enviar(1, 501, "<cnpj>999</cnpj><chaveNota>K0</chaveNota><conteudo>nota</conteudo>").getCodigo());
        // With no note queued, tipo 2 answers 4.
        assertEquals(4, enviar(2, 501, "").getCodigo());

        assertEquals(1, enviar(1, 501, "<cnpj>111</cnpj><chaveNota>K1</chaveNota><conteudo>nota</conteudo>").getCodigo());
        DadosRetorno segundaNota = enviar(1, 501, "<cnpj>111</cnpj><chaveNota>K2</chaveNota><conteudo>outra</conteudo>");
        // A second note for the same cnpj while K1 is still queued answers 3 and names K1 in the
        // message.
        assertEquals(3, segundaNota.getCodigo());
        assertEquals("K1", segundaNota.getMensagem());
    }

}
