package ch.jalvivio.network.listener

import ch.jalvivio.model.BaseResponseModel

/**
 * Callback for one HTTP call. T is the body type passed to onPositiveResult.
 */
interface HttpResponseListener<T> {

    /**
     * em metodo para responder casos em que o comportamento do sucesso do servidor é esperado
     *
     * exemplo: vc espera que o corpo id e token sejam enviados
     * {id : "", token: "" }
     */
    fun onPositiveResult(statusCode: Int, response: T)

    /**
     * em metodo para responder casos em que o sucesso dserventor nao é esperado
     *
     * exemplo: vc espera que o  token sejam enviados mas ao inves disso ele esta vazio
     */
    fun onNegativeResult(errorResponse: BaseResponseModel?)

    /**
     * em metodo para responder casos em que o erros sde rede ou desconhecidos possam ter acontecido
     */
    fun onError(t: Throwable)
}
