package imageloading

import android.util.Base64
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.nio.ByteBuffer

/**
 * Lets Glide load pictures given as base64 data URIs ("data:image/jpeg;base64,..."), as the
 * accident image screens receive them from the API: the text after the comma is decoded into a
 * ByteBuffer, which Glide's decoders turn into the picture. Other strings are left to Glide's own
 * loaders.
 */
class StringByteBufferLoaderFactory : ModelLoaderFactory<String, ByteBuffer> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, ByteBuffer> = Base64UriLoader()

    override fun teardown() {
    }

    private class Base64UriLoader : ModelLoader<String, ByteBuffer> {

        override fun buildLoadData(
            model: String, width: Int, height: Int, options: Options,
        ): ModelLoader.LoadData<ByteBuffer> = ModelLoader.LoadData(ObjectKey(model), Base64Fetcher(model))

        override fun handles(model: String): Boolean =
            model.startsWith(DATA_SCHEME) && model.indexOf(BASE64_MARK) > 0
    }

    private class Base64Fetcher(private val model: String) : DataFetcher<ByteBuffer> {

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in ByteBuffer>) {
            val payload = model.substring(model.indexOf(BASE64_MARK) + BASE64_MARK.length)
            try {
                callback.onDataReady(ByteBuffer.wrap(Base64.decode(payload, Base64.DEFAULT)))
            } catch (e: IllegalArgumentException) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
        }

        override fun cancel() {
        }

        override fun getDataClass(): Class<ByteBuffer> = ByteBuffer::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }

    private companion object {
        const val DATA_SCHEME = "data:"
        const val BASE64_MARK = ";base64,"
    }
}
