package com.weldarix.classes;

import com.weldarix.rest.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * Fetches fileUrl and writes the body into file. Runs on the calling thread, so call it off the
     * main thread. A failed request leaves the file as it was.
     */
    public static void downloadFile(String fileUrl, File file) {
        Request request = new Request.Builder().url(fileUrl).build();
        try (Response response = ApiClient.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            try (InputStream inputStream = response.body().byteStream();
                 FileOutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private FileDownloader() {
    }
}
