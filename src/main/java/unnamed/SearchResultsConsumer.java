/*
 * A one-argument callback that hands a loaded list of search items to
 * SearchInAppBar.onResultsLoaded. The list is tagged with a result type fixed by kind: registered
 * users, groups, foreign pending requests, or foreign users with chats. The type value chosen at
 * construction travels alongside the list unchanged.
 */
package unnamed;

import com.prinora.domain.entity.SearchItem;
import com.prinora.maps.component.SearchInAppBar;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SearchResultsConsumer
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    public final int kind;
    /**
     * Not interpreted here; every kind forwards it as the second argument of onResultsLoaded.
     */
    public final int type;
    public final Object owner;

    @Override
    public final kotlin.Unit invoke(Object object) {
        // The list is cast before the kind is checked. A non-List fails with ClassCastException,
        // and a null passes the cast and is rejected under the name searchItems.
        List list = (List)object;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(list, "searchItems");
                SearchInAppBar.onResultsLoaded(((SearchInAppBar)this.owner), this.type, SearchInAppBar.ResultType.USER_REGISTERED, list);
                return kotlin.Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter(list, "searchItems");
                SearchInAppBar.onResultsLoaded(((SearchInAppBar)this.owner), this.type, SearchInAppBar.ResultType.GROUPS, list);
                return kotlin.Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter(list, "searchItems");
                SearchInAppBar.onResultsLoaded(((SearchInAppBar)this.owner), this.type, SearchInAppBar.ResultType.FOREIGN_PENDING_REQUESTS, list);
                return kotlin.Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter(list, "searchItems");
                SearchInAppBar.onResultsLoaded(((SearchInAppBar)this.owner), this.type, SearchInAppBar.ResultType.FOREIGN_WITH_CHATS, list);
                return kotlin.Unit.INSTANCE;
        }

        // Any kind above 3 or below 0 throws a NullPointerException.
        throw null;
    }

    public SearchResultsConsumer(int kind, int type, Object owner) {
        super(1);
        this.kind = kind;
        this.type = type;
        this.owner = owner;
    }
}
