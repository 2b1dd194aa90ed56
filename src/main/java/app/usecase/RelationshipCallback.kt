/*
 * Adapts a Relationship lambda to ValueCallback<Any>; a result that is not a Relationship makes
 * the cast throw before the lambda runs.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.Relationship

class RelationshipCallback(private val onResult: (Relationship) -> Unit) :
    ValueCallback<Any> {

    public override fun onResult(response: Any) {
        var ret = response as Relationship
        onResult.invoke(ret)
    }
}
