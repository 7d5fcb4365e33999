/*
 * Fetches URLs for callers that want a DadosRetorno rather than exceptions. enviaRequisicao reads
 * a whole response as UTF-8 text. realizarDownload streams a response into a local file. On
 * success each returns codigo 1 with the text or the file's absolute path. On failure each returns
 * codigo -1 with a message.
 */
package comunicacao;

import dados.DadosRetorno;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class InternetUtils {

    private volatile boolean cancelarDownload;

    public void setCancelarDownload(boolean cancelarDownload) {
        this.cancelarDownload = cancelarDownload;
    }

    public DadosRetorno enviaRequisicao(String asLink) {

        try (InputStream lEntrada = new URL(asLink).openStream()) {

            return new DadosRetorno(1, new String(lEntrada.readAllBytes(), StandardCharsets.UTF_8));

        } catch (Exception ex) {

            return new DadosRetorno(-1, "Erro na requisição " + asLink + ": " + ex);

        }

    }

    // Saves the file in the working directory under the last part of the link's path.
    public DadosRetorno realizarDownload(String asLink) {

        File lArquivo = null;

        try {

            URL lUrl = new URL(asLink);
            lArquivo = new File(new File(lUrl.getPath()).getName());

            try (InputStream lEntrada = lUrl.openStream(); OutputStream lSaida = new FileOutputStream(lArquivo)) {

                byte[] lBuffer = new byte[8192];
                int liLidos;

                // The flag is checked before each read of up to 8192 bytes, so a cancel takes
                // effect at the next chunk. This method never clears the flag.
                while (!cancelarDownload && (liLidos = lEntrada.read(lBuffer)) != -1) {
                    lSaida.write(lBuffer, 0, liLidos);
                }

            }

            if (!cancelarDownload) {
                return new DadosRetorno(1, lArquivo.getAbsolutePath());
            }

            // A cancelled download leaves no partial file behind.
            lArquivo.delete();

            return new DadosRetorno(-1, "Download cancelado.");

        } catch (Exception ex) {

            if (lArquivo != null) {
                lArquivo.delete();
            }

            return new DadosRetorno(-1, "Erro no download de " + asLink + ": " + ex);

        }

    }

}
