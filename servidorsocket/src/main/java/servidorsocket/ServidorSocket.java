/*
 * Starts the socket server. main reads the port and the manager address from the arguments,
 * registers with the manager, starts the alive and server background threads, then runs the accept
 * loop on its own thread, which gives each connection a new ThreadCliente thread. Each startup
 * step runs only if the previous one returned code 1. The office registry is static and shared by
 * all client threads, and when the accept loop ends for any reason, both background threads are
 * stopped and awaited.
 */
package servidorsocket;

import comum.ControleLog;
import comum.Enderecos;

import comunicacao.SocketUtils;

import dados.DadosRequisicao;
import dados.DadosRetorno;

import java.net.ServerSocket;
import java.net.Socket;

public class ServidorSocket implements Runnable {

    private static final int TEMPO_THREAD_ALIVE = 60;
    private static final int TEMPO_THREAD_SERVIDOR = 300;

    /**
     * Public and static, so every ControleAcoes on every client thread sees the same offices.
     * After limparDados sets it to null, lookups through it fail.
     */
    public static ControleEscritorios iControleEscritorios = new ControleEscritorios();
    /**
     * Public so other code can close it. Closing it makes a blocked accept throw, which ends the
     * loop through the catch block.
     */
    public static ServerSocket servidor;

    private static boolean executandoEscritorio;
    private static int porta;
    /**
     * Assigned from the manager's reply when registration succeeds.
     */
    private static long identificador;

    private static final ThreadAlive threadAlive = new ThreadAlive();
    private static final ThreadServidor threadServidor = new ThreadServidor();
    private static final ControleLog controleLog = new ControleLog();

    public static int getPorta() {
        return porta;
    }

    public static void setPorta(int porta) {
        ServidorSocket.porta = porta;
    }

    public static boolean isExecutandoEscritorio() {
        return executandoEscritorio;
    }

    public static void setExecutandoEscritorio(boolean executandoEscritorio) {
        ServidorSocket.executandoEscritorio = executandoEscritorio;
    }

    public static long getIdentificador() {
        return identificador;
    }

    public static void setIdentificador(long identificador) {
        ServidorSocket.identificador = identificador;
    }

    public static void main(String[] args) {

        Thread t;
        DadosRetorno dadosRetorno;
        ServidorSocket tc = new ServidorSocket();

        setExecutandoEscritorio(false);

        // No arguments select port 50000. One argument sets the port, two add the manager IP, and
        // three add the manager port. With four or more, no case applies and porta keeps its
        // default 0. A non-numeric port throws NumberFormatException out of main.
        switch (args.length) {
            case 0:
                setPorta(50000);
                break;
            case 1:
                setPorta(Integer.valueOf(args[0]));
                break;
            case 2:
                setPorta(Integer.valueOf(args[0]));
                Enderecos.setIpGerenciador(args[1]);
                break;
            case 3:
                setPorta(Integer.valueOf(args[0]));
                Enderecos.setIpGerenciador(args[1]);
                Enderecos.setPortaGerenciador(Integer.valueOf(args[2]));
                break;
        }

        // Registration must succeed before any thread starts. A failure at any step skips the
        // rest, and its message is logged once at the end.
        dadosRetorno = registrarServidor();

        if (dadosRetorno.getCodigo() == 1) {

            dadosRetorno = iniciarThreadAlive();
        }

        if (dadosRetorno.getCodigo() == 1) {

            dadosRetorno = iniciarThreadServidor();
        }

        if (dadosRetorno.getCodigo() == 1) {
            // Inicia a thread main servidora.
            t = new Thread(tc);
            t.setName("Thread-Principal-Servidor");
            t.start();
        } else {
            controleLog.log(ControleLog.ERRO, dadosRetorno.getMensagem());
        }

    }

    @Override
    public void run() {

        Socket cliente;
        ThreadCliente tc;

        try {

            // If binding the port fails, the catch block logs it and finally still stops the
            // background threads.
            servidor = new ServerSocket(getPorta());

            controleLog.log("Porta " + getPorta() + " aberta!");

            while (true) {

                cliente = servidor.accept();

                // A socket returned after close has been requested ends the loop instead of being
                // handed to a client thread.
                if (servidor.isClosed()) {
                    break;
                }

                controleLog.log("Nova conexão com o cliente " + cliente.getInetAddress().getHostAddress());

                tc = new ThreadCliente(cliente);

                // Inicia a nova thread.
                new Thread(tc).start();

            }

            controleLog.log("Servidor parado!");

        } catch (Exception ex) {

            controleLog.log("Servidor parado :" + ex.getMessage());

        } finally {

            // This runs however the loop ends, so the background threads never outlive the accept
            // loop.
            interromperThreadAlive();
            interromperThreadServidor();

        }

    }

    /**
     * Sends an INSERIR_SERVIDOR request with the port. On code 1 the reply message is parsed as a
     * long identifier, and a non-numeric message would throw NumberFormatException to main.
     */
    private static DadosRetorno registrarServidor() {

        DadosRequisicao lDadosRequisicao;
        DadosRetorno dadosRetorno;

        lDadosRequisicao = new DadosRequisicao();
        lDadosRequisicao.setPorta(getPorta());
        lDadosRequisicao.setTipo(DadosRequisicao.INSERIR_SERVIDOR);

        dadosRetorno = SocketUtils.enviarRequisicaoGerenciador(lDadosRequisicao);

        if (dadosRetorno.getCodigo() == 1) {

            setIdentificador(Long.valueOf(dadosRetorno.getMensagem()));

            controleLog.log("Servidor registrado.");
        } else {
            controleLog.log("Servidor não registrado.");
        }

        return dadosRetorno;

    }

    /**
     * Clears the shared state. Client requests arriving afterwards would fail on the null
     * registry.
     */
    public static void limparDados() {

        iControleEscritorios = null;
        executandoEscritorio = false;
        porta = 0;

    }

    /**
     * Returns code 1 once the thread has started. Any exception while configuring or starting it
     * becomes code -1, which stops main's startup chain.
     */
    private static DadosRetorno iniciarThreadAlive() {

        Thread thread;
        DadosRetorno dadosRetorno;

        try {
            threadAlive.setTempoSleep(TEMPO_THREAD_ALIVE);

            thread = new Thread(threadAlive);
            thread.setName("Thread-Alive-Servidor");
            thread.start();

            dadosRetorno = new DadosRetorno(1);

        } catch (Exception ex) {

            dadosRetorno = new DadosRetorno(-1, "Erro ao iniciar a ThreadAlive: " + ex.getMessage());

            controleLog.log("Erro ao iniciar a ThreadAlive: " + ex.getMessage());

        }

        return dadosRetorno;

    }

    /**
     * Raises the stop flag first, then blocks until the thread reports that it has finished.
     */
    private static void interromperThreadAlive() {

        if (threadAlive != null) {
            threadAlive.setPararThread(true);
            threadAlive.aguardarThreadFinalizada();
        }

    }

    /**
     * Same pattern as iniciarThreadAlive, with the server thread's sleep value and name.
     */
    private static DadosRetorno iniciarThreadServidor() {

        Thread thread;
        DadosRetorno dadosRetorno;

        try {
            threadServidor.setTempoSleep(TEMPO_THREAD_SERVIDOR);

            thread = new Thread(threadServidor);
            thread.setName("Thread-Servidor");
            thread.start();

            dadosRetorno = new DadosRetorno(1);

        } catch (Exception ex) {

            dadosRetorno = new DadosRetorno(-1, "Erro ao iniciar a ThreadServidor: " + ex.getMessage());

            controleLog.log("Erro ao iniciar a ThreadServidor: " + ex.getMessage());

        }

        return dadosRetorno;

    }

    private static void interromperThreadServidor() {

        if (threadServidor != null) {
            threadServidor.setPararThread(true);
            threadServidor.aguardarThreadFinalizada();
        }

    }

}
