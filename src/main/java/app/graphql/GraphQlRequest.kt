/*
 * Contract for a GraphQL request: body building, cacheability, optional multipart byte parts, and
 * the type, message and code of a response error.
 */
package app.graphql

interface GraphQlRequest<T> {

    val endpoint: String?
    val operationName: String
    val variables: String
    val isCacheable: Boolean

    val multipartParts: List<MultipartData>

    data class MultipartData(
        val name: String,
        val format: MediaFormat,
        val data: ByteArray
    )

    data class MultipartFile(val name: String, val fileName: String, val file: java.io.File)

    fun buildBody() : String

    data class ResponseError(val type: String, val message: String, val code: String)
}
