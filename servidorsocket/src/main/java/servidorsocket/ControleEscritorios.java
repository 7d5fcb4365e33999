/*
 * Tracks offices by identifier in a ConcurrentHashMap and counts transferred notes in an
 * AtomicLong. Connection threads and the cleanup thread can share both without locks.
 */
package servidorsocket;

import dados.DadosEscritorio;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The offices of this server by codigoIdentificador; used by parallel connections.
 */
public class ControleEscritorios {

    private final Map<Long, DadosEscritorio> escritorios = new ConcurrentHashMap<>();
    private final AtomicLong notasTransferidas = new AtomicLong();

    public void VerificaEscritorio(long codigoIdentificador) {
        // Creates the office atomically the first time it is seen, so two racing requests for a
        // new identifier share one DadosEscritorio. An existing office is left unchanged.
        escritorios.computeIfAbsent(codigoIdentificador, DadosEscritorio::new);
    }

    public DadosEscritorio getEscritorio(long codigoIdentificador) {
        return escritorios.get(codigoIdentificador);
    }

    public boolean removerEscritorio(long codigoIdentificador) {
        // Returns true only for the caller that actually removed the office, so a removal is
        // reported once.
        return escritorios.remove(codigoIdentificador) != null;
    }

    public Collection<DadosEscritorio> getEscritorios() {
        // This is a live view: it can be iterated while other threads add or remove offices.
        return escritorios.values();
    }

    public void adicionarNotaTransferida() {
        notasTransferidas.incrementAndGet();
    }

    public long getNotasTransferidas() {
        return notasTransferidas.get();
    }

}
