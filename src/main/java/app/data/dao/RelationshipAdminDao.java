package app.data.dao;

import app.data.entity.RelationshipAdminRoom;

import x0.x.a.f.f;

/**
 * Data access for relationship_admin, which links a relationship id to a user id.
 */
public final class RelationshipAdminDao extends AbstractMapper {
    public final x0.v.g_2 database;
    public final x0.v.c<RelationshipAdminRoom> insertionAdapter;

    public final x0.v.k deleteStatement;


    public RelationshipAdminDao(x0.v.g_2 database) {
        this.database = database;
        this.insertionAdapter = new x0.v.c<RelationshipAdminRoom>(database) {
            @Override
            public String b() {
                // OR ABORT makes an insert that clashes with an existing unique key fail. This
                // differs from recently_accessed_fami, which replaces on a clash.
                return "INSERT OR ABORT INTO `relationship_admin` (`relationship_id`,`user_id`) VALUES (?,?)";
            }

            @Override
            public void d(f statement, RelationshipAdminRoom value) {
                final RelationshipAdminRoom value2 = (RelationshipAdminRoom) value;
                if (value2.relationshipId == null) {
                    statement.f.bindNull(1);
                } else {
                    statement.f.bindString(1, value2.relationshipId);
                }
                if (value2.userId == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, value2.userId);
                }
            }
        };

        this.deleteStatement = new x0.v.k(database) {
            @Override
            public String b() {
                // Removes every admin of the relationship in one statement. A relationship with no
                // admins deletes nothing.
                return "DELETE FROM relationship_admin WHERE relationship_id = ?";
            }
        };
    }
}
