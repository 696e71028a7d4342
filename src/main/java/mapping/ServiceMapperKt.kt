package mapping

import app.consent2.ConsentTemplate
import app.core.SdkContext
import app.util.Encoder
import app.util.TemplateIds
import com.usercentrics.sdk.models.api.a_2
import com.usercentrics.sdk.v2.settings.data.ServiceConsentTemplate
import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization

fun findMatchingService(
    apiService: ConsentTemplate,
    apiServices: List<UsercentricsService>
): UsercentricsService {
    // Both templateId and version must match; a service with the same template but a different
    // version is not used. A match is never null: a minimal service is built instead.
    return apiServices.firstOrNull { aggregatorService ->
        apiService.getTemplateId() == aggregatorService.F() &&
                apiService.getVersion() == aggregatorService.I()
    } ?: UsercentricsService(
        templateId = apiService.getTemplateId(),
        version = apiService.getVersion(),
        description = apiService.getDescription()
    ).also {
        // Logged at debug level only, so an unmatched template goes on with the minimal service
        // rather than failing.
        SdkContext.getInstance().getLogger().d(
            "Cannot find/match a service with the aggregator information: templateId=${apiService.getTemplateId()}, version=${apiService.getVersion()}"
        )
    }
}

/**
 * Uses the same input as getStorageKey, so the two keys are always equal.
 */
fun getCacheKey(): String =
    hashInput(TemplateIds.instance.getIdentifier())

fun getStorageKey(): String =
    hashInput(TemplateIds.instance.getIdentifier())

fun hashInput(input: String) =
    Encoder.instance.encode(input)

fun getIdentifierOrEmpty(apiAggregatorService: UsercentricsService): String =
    if (apiAggregatorService.i().isNullOrBlank()) {
        ""
    } else {
        apiAggregatorService.i()!!
    }

fun getDataPurposesOrDefault(apiService: UsercentricsService): List<String> =
    getPropertyList(apiService, a_2.DATA_PURPOSES_LIST).ifEmpty {
        apiService.k()
    }

fun getDescriptionOrDefault(
    apiService: ConsentTemplate,
    apiAggregatorService: UsercentricsService
) =
    when {
        // Precedence: the template's own description, then p(), then o(). Blank o() gives "".
        apiService.getDescription()?.isNotEmpty() == true -> apiService.getDescription()!!
        apiAggregatorService.p().isNotBlank() -> apiAggregatorService.p()
        apiAggregatorService.o().isNullOrBlank() -> ""
        else -> apiAggregatorService.o()!!
    }

fun getLocalizedCategories(
    apiService: ConsentTemplate,
    apiAggregatorService: UsercentricsService,
    translations: LegalBasisLocalization
): List<String> =
    if (apiService is ServiceConsentTemplate && apiService.e().isNullOrEmpty().not()) {
        // Translate each legal basis key, falling back to the key itself
        apiService.e()!!.map { s -> translations.a()?.get(s) ?: s }
    } else {
        // Reached when the template has no legal bases, or is not a ServiceConsentTemplate. An
        // empty s() gives a one-item list holding t().
        apiAggregatorService.s().ifEmpty {
            listOf(apiAggregatorService.t())
        }
    }

fun getNameOrFallback(apiAggregatorService: UsercentricsService) =
    apiAggregatorService.z().ifBlank {
        apiAggregatorService.y()
    }

fun getTermsUrlOrFallback(apiAggregatorService: UsercentricsService): String =
    when {
        apiAggregatorService.w().isNotEmpty() -> apiAggregatorService.w()
        apiAggregatorService.A().isNullOrEmpty().not() ->
            apiAggregatorService.A()!!
        else -> ""
    }

fun getFirstNonEmptyValue(apiAggregatorService: UsercentricsService): String =
    when {
        apiAggregatorService.B().isNotEmpty() -> apiAggregatorService.B()
        // Index 0 cannot fail here because C() was checked as non-empty.
        apiAggregatorService.C().isNotEmpty() -> apiAggregatorService.C()[0]
        else -> ""
    }

fun isEnabledForCategory(
    apiService: ServiceConsentTemplate,
    apiCategory: UsercentricsCategory
) =
    if(apiCategory.d()) {
        true
    } else {
        // A category flagged by d() enables every service in it. Otherwise a null c() counts as
        // disabled.
        apiService.c() ?: false
    }

fun getPropertyList(
    apiService: UsercentricsService,
    property: a_2
    ): List<String> =
    when(property){
        a_2.DATA_COLLECTED_LIST -> apiService.h()
        a_2.DATA_PURPOSES_LIST -> apiService.l()
        a_2.DATA_RECIPIENTS_LIST -> apiService.m()
        a_2.TECHNOLOGY_USED -> apiService.E()
    }.ifEmpty { emptyList() }
