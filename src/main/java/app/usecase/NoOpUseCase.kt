package app.usecase

import app.image.loader.ValueCallback

/**
 * Does no work: it answers Unit at once.
 */
class NoOpUseCase : SafeZoneUseCase<UseCase.RequestValues?, Unit>() {
    override fun execute(requestValues: UseCase.RequestValues?, valueCallback: ValueCallback<Unit>) = valueCallback.onResult(Unit)
}
