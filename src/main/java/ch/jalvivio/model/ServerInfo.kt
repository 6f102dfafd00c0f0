/*
 * Describes a backend by url, display name and environment type.
 */
package ch.jalvivio.model

data class ServerInfo(var url: String, var name: String, var serverType: ServerType) {

    enum class ServerType {
        TEST_1, TEST_2, PREPROD, PROD;

        companion object {
            /**
             * PROD maps to release, and the else branch covers TEST_1.
             */
            fun typeToString(type: ServerType): String = when (type) {
                TEST_2 -> "test_2"
                PREPROD -> "preprod"
                PROD -> "release"
                else -> "test_1"
            }

            /**
             * Inverse of typeToString; null or any unknown string, such as prod, gives TEST_1.
             */
            fun getType(type: String?): ServerType = when (type) {
                "test_2" -> TEST_2
                "preprod" -> PREPROD
                "release" -> PROD
                else -> TEST_1
            }
        }
    }
}
