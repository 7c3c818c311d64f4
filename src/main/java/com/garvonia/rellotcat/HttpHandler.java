package com.garvonia.rellotcat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Fa les peticions HTTP del temps.
 */
public class HttpHandler {

    /**
     * GET de la URL. Retorna el cos de la resposta, també el d'un error (el servei del temps
     * respon 404 i 429 amb un JSON que porta "cod"), o null si la petició falla.
     */
    public String GetHTTPData(String url) {
        try {
            // La ciutat va tal com s'ha escrit ("Barcelona, ES"): es codifica el que no pot anar en una URL.
            URL u = new URL(url);
            URI uri = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null);
            HttpURLConnection connexio = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
            connexio.setRequestMethod("GET");
            InputStream in = connexio.getResponseCode() < 400 ? connexio.getInputStream() : connexio.getErrorStream();
            ByteArrayOutputStream resposta = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                resposta.write(buffer, 0, n);
            }
            in.close();
            connexio.disconnect();
            return resposta.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
