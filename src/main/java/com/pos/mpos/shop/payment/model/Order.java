/*
 * Holds the state of one checkout. This includes the cart, a cashier built from the signed-in
 * user, the customer, and a Payment sized from the cart total. It also holds details filled in as
 * the sale goes on, such as provider payment details, passes, order id, the ticket delivery choice
 * and the order state. Most members are plain accessors, but the NI and Adyen details and the pass
 * validation are created on first read, so their getters never return null. Because the class is
 * Serializable, every non-null field must be serializable for an order to be written out.
 */
package com.pos.mpos.shop.payment.model;

import com.adyen.library.callbacks.PrintReceiptRequest;
import com.adyen.posregister.CreateTenderRequest;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.NIPaymentDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.SplitPayment;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.ValidatePass;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Order implements Serializable {

    private Cashier cashier;
    private Customer customer;
    private Payment payment;
    private AdyenDetails adyenDetails;
    private NIPaymentDetails niPaymentDetails;
    /**
     * Kept by reference, so later cart changes are seen here, while the payment total is fixed
     * when the Payment is built.
     */
    private ShoppingCart items;
    /**
     * Accessed through both getPrioPasses/setPrioPasses and
     * getPrioPassArrayList/setPrioPassArrayList, which read and write this same field.
     */
    private ArrayList<PrioPass> prioPassArrayList;
    private String merchantReference;
    private String orderId;
    private TicketTypeChooser.TicketType ticketType;
    private ValidatePass validatePass;
    private List<String> ticketPasses;
    private long totalTicketCount;
    /**
     * Created eagerly, so getRequestModel is non-null unless a caller sets null.
     */
    private RequestModel requestModel = new RequestModel();
    /**
     * Two String keys deep, mapping to RequestModel.ItemReference values; the constructor starts
     * it empty.
     */
    HashMap<String, HashMap<String, RequestModel.ItemReference>> subticket_details;
    /**
     * Stays GOODS_SERVICES until a caller sets another type.
     */
    private CreateTenderRequest.TransactionTypes transactionType = CreateTenderRequest.TransactionTypes.GOODS_SERVICES;
    private PrintReceiptRequest printReceiptRequest;
    private OrderState orderState;
    private SplitPayment splitPayment;
    private Distributor.SupplierPartners partner;

    /**
     * An anonymous class with an empty body compiles only when the interface has no abstract
     * methods. So these defaults rely on the interfaces' default methods and are never null at
     * creation. The payment listener has no setter.
     */
    private OrderStatusListener.PaymentListener paymentListener = new OrderStatusListener.PaymentListener() {
    };
    private OrderStatusListener.RefundListener refundListener = new OrderStatusListener.RefundListener() {
    };

    /**
     * The cart must be non-null, because its total price is read at once to build the Payment. The
     * cashier wraps whatever UserManager.getUser returns at this moment.
     */
    public Order(ShoppingCart items) {
        this.subticket_details=new HashMap<>();
        this.items = items;
        this.cashier = new Cashier(UserManager.getUser());
        this.customer = new Customer();
        this.payment = new Payment(new BigDecimal(getItems().getTotalPrice()));
        if (subticket_details != null) {
            subticket_details.clear();
        }
    }

    /**
     * Created on first read, so callers can fill in fields without a null check; after setting
     * null, the next read creates a fresh empty instance.
     */
    public NIPaymentDetails getNiPaymentDetails() {
        if (niPaymentDetails == null) {
            niPaymentDetails = new NIPaymentDetails();
        }
        return niPaymentDetails;
    }

    public void setNiPaymentDetails(NIPaymentDetails niPaymentDetails) {
        this.niPaymentDetails = niPaymentDetails;
    }

    public HashMap<String, HashMap<String, RequestModel.ItemReference>> getSubticket_details() {
        return subticket_details;
    }

    public void setSubticket_details(HashMap<String, HashMap<String, RequestModel.ItemReference>> subticket_details) {
        this.subticket_details = subticket_details;
    }

    public SplitPayment getSplitPayment() {
        return splitPayment;
    }

    public void setSplitPayment(SplitPayment splitPayment) {
        this.splitPayment = splitPayment;
    }

    public long getTotalTicketCount() {
        return totalTicketCount;
    }

    public void setTotalTicketCount(long totalTicketCount) {
        this.totalTicketCount = totalTicketCount;
    }

    public List<String> getTicketPasses() {
        return ticketPasses;
    }

    public void setTicketPasses(List<String> ticketPasses) {
        this.ticketPasses = ticketPasses;
    }

    public Distributor.SupplierPartners getPartner() {
        return partner;
    }

    public void setPartner(Distributor.SupplierPartners partner) {
        this.partner = partner;
    }

    public ShoppingCart getItems() {
        return items;
    }

    public Payment getPayment() {
        // Falls back to a new Payment from the cart's current total when the field is null.
        if (payment == null) {
            payment = new Payment(new BigDecimal(getItems().getTotalPrice()));
        }
        return payment;
    }

    public RequestModel getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(RequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public ValidatePass getValidatePass() {
        // Same lazy creation as the payment details, so validation fields can be set without a
        // null check.
        if (validatePass == null) {
            validatePass = new ValidatePass();
        }
        return validatePass;
    }

    public void setValidatePass(ValidatePass validatePass) {
        this.validatePass = validatePass;
    }

    public AdyenDetails getAdyenDetails() {
        // Lazily created like the NI details; setting null makes the next read start from an empty
        // instance.
        if (adyenDetails == null) {
            adyenDetails = new AdyenDetails();
        }
        return adyenDetails;
    }

    public void setAdyenDetails(AdyenDetails adyenDetails) {
        this.adyenDetails = adyenDetails;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Cashier getCashier() {
        return cashier;
    }

    public void setCashier(Cashier cashier) {
        this.cashier = cashier;
    }

    public ArrayList<PrioPass> getPrioPasses() {
        return prioPassArrayList;
    }

    public void setPrioPasses(ArrayList<PrioPass> prioPassArrayList) {
        this.prioPassArrayList = prioPassArrayList;
    }

    /**
     * Null until set; NOT_INITIATED is not applied automatically.
     */
    public OrderState getOrderState() {
        return orderState;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    /**
     * Null until a delivery choice is set, for example by TicketTypeChooser's click handler.
     */
    public TicketTypeChooser.TicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(TicketTypeChooser.TicketType ticketType) {
        this.ticketType = ticketType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public ArrayList<PrioPass> getPrioPassArrayList() {
        return prioPassArrayList;
    }

    public void setPrioPassArrayList(ArrayList<PrioPass> prioPassArrayList) {
        this.prioPassArrayList = prioPassArrayList;
    }

    public CreateTenderRequest.TransactionTypes getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(CreateTenderRequest.TransactionTypes transactionType) {
        this.transactionType = transactionType;
    }

    public OrderStatusListener.RefundListener getRefundListener() {
        return refundListener;
    }

    public void setRefundListener(OrderStatusListener.RefundListener refundListener) {
        this.refundListener = refundListener;
    }

    public OrderStatusListener.PaymentListener getPaymentListener() {
        return paymentListener;
    }

    public PrintReceiptRequest getPrintReceiptRequest() {
        return printReceiptRequest;
    }

    public void setPrintReceiptRequest(PrintReceiptRequest printReceiptRequest) {
        this.printReceiptRequest = printReceiptRequest;
    }

    /**
     * Stage of the whole order, tracked separately from Payment.PaymentState and including refund
     * outcomes.
     */
    public enum OrderState implements Serializable {
        APPROVED,
        COMPLETED,
        SUBMITTED,
        IN_PROGRESS,
        REFUNDED,
        REFUND_FAILED,
        DECLINED,
        NOT_INITIATED,
    }
}
