/*
 * Copies the three version limits from a partial and adds the app's own version code.
 */
package com.prinora.domain.entity

class AppVersions(
    val appVersionCode: Int,
    partial: AppVersionsPartial
) : AppVersionsPartial(partial.recommendedVersion, partial.mandatoryVersion, partial.maxDate)
