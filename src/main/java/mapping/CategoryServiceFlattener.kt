/*
 * Gathers the services of every given category into one list, then orders that list by service
 * name through sortedByKey.
 */
package mapping

import model.Service
import model.ServiceCategory
import app.util.sortedByKey

class CategoryServiceFlattener {

    fun flattenServices(categories: List<ServiceCategory>): List<Service> {
        val services = mutableListOf<Service>()
        categories.forEach {
            services.addAll(it.services)
        }

        return services.sortedByKey { it.name }
    }
}
