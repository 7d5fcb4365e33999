// Stand-in for the accounting application (PowerBuilder) that hosts the office component: it sets the addresses
// and ClasseAcessoPB from its arguments, starts ThreadEscritorio, waits for its first cycle (which runs at the
// start), prints what ClasseAcessoPB then holds and stops it.
// Run: java -cp servidorsocket/target/servidorsocket.jar stubs/AplicacaoContabil.java
//        ipGerenciador portaGerenciador linkAtualizacao codigoIdentificador versao versaoContabil [dominioWeb]

import comum.Enderecos;
import escritorio.ClasseAcessoPB;

public class AplicacaoContabil {

    private static final int SEGUNDOS_ESPERA = 5;

    public static void main(String[] args) throws InterruptedException {

        Enderecos.setIpGerenciador(args[0]);
        Enderecos.setPortaGerenciador(Integer.parseInt(args[1]));
        Enderecos.setLinkAtualizacao(args[2]);
        ClasseAcessoPB.getComunicacaoEscritorio().setCodigoIdentificador(Long.parseLong(args[3]));
        ClasseAcessoPB.setVersao(args[4]);
        ClasseAcessoPB.setVersaoContabil(args[5]);
        ClasseAcessoPB.setDominioWeb(args.length > 6 && Boolean.parseBoolean(args[6]));

        ClasseAcessoPB.iniciarThreadEscritorio();
        Thread.sleep(SEGUNDOS_ESPERA * 1000L);

        System.out.println("novaVersaoDisponivel = " + ClasseAcessoPB.isNovaVersaoDisponivel());
        System.out.println("arquivoBaixado = " + ClasseAcessoPB.getArquivoBaixado());

        ClasseAcessoPB.pararThreadEscritorio();

    }

}
