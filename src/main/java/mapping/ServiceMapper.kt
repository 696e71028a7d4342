/*
 * Top-level helpers that pick a service's display values from its consent template and the API
 * service matched to it. findMatchingService pairs the two. Each getter then takes the first
 * usable candidate field and falls back to an empty string or list, so callers always get a
 * non-null value. getCacheKey and getStorageKey both hash TemplateIds' identifier through
 * hashInput.
 */
package mapping

import app.consent2.ConsentTemplate
import app.core.SdkContext
import app.util.Encoder
import app.util.TemplateIds
import com.usercentrics.sdk.models.api.ServiceListProperty
import com.usercentrics.sdk.v2.settings.data.ServiceConsentTemplate
import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization

/**
 * When several services share templateId and version, the first in list order wins. The fallback
 * carries only templateId, version and description; every other field keeps UsercentricsService's
 * defaults.
 */
fun findMatchingService(
    apiService: ConsentTemplate,
    apiServices: List<UsercentricsService>
): UsercentricsService {
    // Both templateId and version must match; a service with the same template but a different
    // version is not used. A match is never null: a minimal service is built instead.
    return apiServices.firstOrNull { aggregatorService ->
        apiService.templateId == aggregatorService.templateId &&
                apiService.version == aggregatorService.version
    } ?: UsercentricsService(
        templateId = apiService.templateId,
        version = apiService.version,
        description = apiService.description
    ).also {
        // Logged at debug level only, so an unmatched template goes on with the minimal service
        // rather than failing.
        SdkContext.getInstance().getLogger().log(
            "Cannot find/match a service with the aggregator information: templateId=${apiService.templateId}, version=${apiService.version}"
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

/**
 * Each call encodes anew through the shared Encoder instance, so both keys are recomputed on every
 * request.
 */
fun hashInput(input: String) =
    Encoder.instance.encode(input)

/**
 * A null, empty or whitespace-only dataProcessor gives "", so "  " becomes ""; any other value is
 * returned untrimmed.
 */
fun getIdentifierOrEmpty(apiAggregatorService: UsercentricsService): String =
    if (apiAggregatorService.dataProcessor.isNullOrBlank()) {
        ""
    } else {
        apiAggregatorService.dataProcessor
    }

/**
 * An empty dataPurposesList falls back to dataPurposes, which is returned even if it is empty too.
 */
fun getDataPurposesOrDefault(apiService: UsercentricsService): List<String> =
    getPropertyList(apiService, ServiceListProperty.DATA_PURPOSES_LIST).ifEmpty {
        apiService.dataPurposes
    }

/**
 * The template's description only has to be non-empty, so " " wins, while the service's
 * description must be non-blank. Example: template "" and service description " " with
 * descriptionOfService "x" give "x".
 */
fun getDescriptionOrDefault(
    apiService: ConsentTemplate,
    apiAggregatorService: UsercentricsService
) =
    when {
        // Precedence: the template's own description, then the service's description, then its descriptionOfService. Blank descriptionOfService gives "".
        apiService.description?.isNotEmpty() == true -> apiService.description!!
        apiAggregatorService.description.isNotBlank() -> apiAggregatorService.description
        apiAggregatorService.descriptionOfService.isNullOrBlank() -> ""
        else -> apiAggregatorService.descriptionOfService!!
    }

/**
 * Example: a ServiceConsentTemplate with legal bases [a, b], where only a has a translation, gives
 * [a's translation, b].
 */
fun getLocalizedCategories(
    apiService: ConsentTemplate,
    apiAggregatorService: UsercentricsService,
    translations: LegalBasisLocalization
): List<String> =
    if (apiService is ServiceConsentTemplate && apiService.legalBasisList.isNullOrEmpty().not()) {
        // Translate each legal basis key, falling back to the key itself
        apiService.legalBasisList!!.map { key -> translations.data.get(key) ?: key }
    } else {
        // Reached when the template has no legal bases, or is not a ServiceConsentTemplate. An
        // empty legalBasisList gives a one-item list holding legalGround.
        apiAggregatorService.legalBasisList.ifEmpty {
            listOf(apiAggregatorService.legalGround)
        }
    }

/**
 * A blank nameOfProcessingCompany such as " " falls back to processingCompany, which is returned
 * even when it is blank too.
 */
fun getNameOrFallback(apiAggregatorService: UsercentricsService) =
    apiAggregatorService.nameOfProcessingCompany.ifBlank {
        apiAggregatorService.processingCompany
    }

/**
 * policyOfProcessorUrl only has to be non-empty, so a whitespace value wins over privacyPolicyURL;
 * with both empty or null the result is "".
 */
fun getTermsUrlOrFallback(apiAggregatorService: UsercentricsService): String =
    when {
        apiAggregatorService.policyOfProcessorUrl.isNotEmpty() -> apiAggregatorService.policyOfProcessorUrl
        apiAggregatorService.privacyPolicyURL.isNullOrEmpty().not() ->
            apiAggregatorService.privacyPolicyURL
        else -> ""
    }

/**
 * retentionPeriodDescription wins whenever it is non-empty, and only the first element of the list
 * is ever used.
 */
fun getFirstNonEmptyValue(apiAggregatorService: UsercentricsService): String =
    when {
        apiAggregatorService.retentionPeriodDescription.isNotEmpty() -> apiAggregatorService.retentionPeriodDescription
        // Index 0 cannot fail here because retentionPeriodList was checked as non-empty.
        apiAggregatorService.retentionPeriodList.isNotEmpty() -> apiAggregatorService.retentionPeriodList[0]
        else -> ""
    }

fun isEnabledForCategory(
    apiService: ServiceConsentTemplate,
    apiCategory: UsercentricsCategory
) =
    if(apiCategory.isEssential) {
        true
    } else {
        // A category flagged isEssential enables every service in it. Otherwise a null defaultConsentStatus counts as
        // disabled.
        apiService.defaultConsentStatus ?: false
    }

/**
 * The when covers all four ServiceListProperty constants with no else branch, so a new constant
 * stops compilation until it is mapped here.
 */
fun getPropertyList(
    apiService: UsercentricsService,
    property: ServiceListProperty
    ): List<String> =
    when(property){
        ServiceListProperty.DATA_COLLECTED_LIST -> apiService.dataCollected
        ServiceListProperty.DATA_PURPOSES_LIST -> apiService.dataPurposesList
        ServiceListProperty.DATA_RECIPIENTS_LIST -> apiService.dataRecipients
        ServiceListProperty.TECHNOLOGY_USED -> apiService.technologiesUsed
    }.ifEmpty { emptyList() }
