/*
 * Turns loaded users into the presenter's member list. The local user comes first, then one row
 * for each delegated user id, in the order of the delegated list.
 */
package app.presenter

import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import app.album.photos.RelationshipMemberItem
import java.util.HashMap

class UsersLoadedHandler(val parent: DelegatedUsersCallback, val myUser: MyUser, val delegatedUsers: List<DelegatedUserId>) : Function1<List<User>, Unit> {


    override fun invoke(users: List<User>) {
        // Indexing users by UserId makes each delegated lookup a map access, and when ids repeat,
        // the later user wins.
        val userMap = HashMap<UserId, User>(users.size)

        users.forEach { userMap[UserId(it.id)] = it }

        with(parent.presenter){
            // Capacity is the delegated count plus one for self. Every row uses relationship id
            // "fake" and ACTIVE status. The self row passes false and no delegated id, while the
            // others pass isSelfPremium and their own id.
            membersLiveData.value = buildList(delegatedUsers.size + 1){
                //Add self as first user
                add(RelationshipMemberItem(false, RelationshipMember(RelationshipId("fake"), User(myUser), RelationshipMemberInterface.Status.ACTIVE), null))

                delegatedUsers.forEach {
                    userMap[it.userId]?.let { user ->
                        add(RelationshipMemberItem(isSelfPremium, RelationshipMember(RelationshipId("fake"), user, RelationshipMemberInterface.Status.ACTIVE), it))
                    }?: run {
                        // A delegated id with no loaded user still gets a row built from its id
                        // with two empty strings. For example, delegated [a, b] with only a loaded
                        // gives self, a, b.
                        add(RelationshipMemberItem(isSelfPremium, RelationshipMember(RelationshipId("fake"), User(it.userId.value, "", ""), RelationshipMemberInterface.Status.ACTIVE), it))
                    }
                }
            }.toList()
        }
    }
}
