/*
 * Abstract base holding two collaborators, both read from the given database at construction, with
 * no methods.
 */
package app.data.dao

import com.prinora.data.helper.WolaMapsRoomDatabase

abstract class WolaMemberRepository(db: WolaMapsRoomDatabase) {

    @JvmField val wolaMemberMapper = db.wolaMemberMapper
    @JvmField val userRepository = db.getContactDao()

}
