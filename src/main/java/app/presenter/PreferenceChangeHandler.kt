/*
 * Copies the live and meeting toggles into the presenter's map filter, then schedules a
 * MapFilterRefreshAction with argument 1.
 */
package app.presenter

class PreferenceChangeHandler(private val owner: MapPresenter) : Function2<Boolean, Boolean, Unit>
{
    override fun invoke(live: Boolean, meeting: Boolean)
    {
        owner.mapFilter.live = live
        owner.mapFilter.meeting = meeting
        owner.activeQueue.schedule(1, MapFilterRefreshAction(owner))
    }
}
