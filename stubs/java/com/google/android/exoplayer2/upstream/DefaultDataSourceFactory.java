// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory: http(s) addresses
// go to the base factory's source, other addresses (file, content, android.resource) to the content resolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DataSource.Factory baseDataSourceFactory;

    /**
     * The transfer listener is ignored, unlike ExoPlayer, which passes it to its sources.
     */
    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource httpSource;
            private InputStream localStream;
            private Uri uri;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    httpSource = baseDataSourceFactory.createDataSource();
                    return httpSource.open(dataSpec);
                }
                // Every scheme other than http(s) goes to the content resolver with unknown
                // length, whereas ExoPlayer's DefaultDataSource uses dedicated file, asset and
                // content sources.
                localStream = context.getContentResolver().openInputStream(uri);
                if (localStream == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                return C.LENGTH_UNSET;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                if (httpSource != null) {
                    return httpSource.read(buffer, offset, readLength);
                }
                int read = localStream.read(buffer, offset, readLength);
                return read < 0 ? C.RESULT_END_OF_INPUT : read;
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public void close() throws IOException {
                if (httpSource != null) {
                    httpSource.close();
                    httpSource = null;
                }
                if (localStream != null) {
                    localStream.close();
                    localStream = null;
                }
            }
        };
    }
}
