package com.pos.mpos.cpos.endshift.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.cpos.endshift.adapters.CashCountAdapter
import com.pos.mpos.cpos.endshift.model.CashCountDataModel
import com.pos.mpos.utils.LocaleUtil

// Closing a cash POS shift: the cashier counts the drawer (value x count lines, or skips counting) and splits the
// total into the safety deposit, other amounts and the deposit left for the next shift; then the shift is ended
class CPosCloseShiftActivity : SuperActivity() {

    var isSkipped = false
    var safetyAmount = 0.0
    var otherAmount = 0.0
    var nextShiftAmount = 0.0

    private val cashCounts = ArrayList<CashCountDataModel>()
    private lateinit var adapter: CashCountAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cpos_close_shift)
        adapter = CashCountAdapter(cashCounts, this, this)
        val rvCashCount = findViewById<RecyclerView>(R.id.rvCashCount)!!
        rvCashCount.layoutManager = LinearLayoutManager(this)
        rvCashCount.adapter = adapter

        findViewById<View>(R.id.btnAddCash)!!.setOnClickListener {
            val edCash = findViewById<EditText>(R.id.edCash)!!
            val edCount = findViewById<EditText>(R.id.edCount)!!
            val cash = edCash.text.toString().toDoubleOrNull()
            val count = edCount.text.toString().toIntOrNull()
            if (cash == null || count == null || cash <= 0 || count <= 0) {
                Toast.makeText(this, R.string.cpos_enter_amount, Toast.LENGTH_SHORT).show()
            } else {
                cashCounts.add(CashCountDataModel(cash, count))
                adapter.updateList(cashCounts)
                countTotalAndSetOnUi(cashCounts)
                edCash.text.clear()
                edCount.text.clear()
            }
        }
        findViewById<CheckBox>(R.id.cbSkipCount)!!.setOnCheckedChangeListener { _, checked ->
            isSkipped = checked
            findViewById<View>(R.id.llCashCount)!!.visibility = if (checked) View.GONE else View.VISIBLE
            countTotalAndSetOnUi(cashCounts)
        }
        findViewById<View>(R.id.btnCloseShift)!!.setOnClickListener { showEndShiftDialog(this) }
        countTotalAndSetOnUi(cashCounts)
    }

    // The counted total is all left for the next shift until the cashier moves parts of it to the other amounts
    fun countTotalAndSetOnUi(items: ArrayList<CashCountDataModel>) {
        var total = 0.0
        for (item in items) {
            total += item.cash * item.count
        }
        findViewById<TextView>(R.id.tvCashTotal)!!.text = format(total)
        safetyAmount = 0.0
        otherAmount = 0.0
        nextShiftAmount = if (isSkipped) 0.0 else total
        setUpCashInputs(total)
        updateFinalTotal()
    }

    private fun setUpCashInputs(total: Double) {
        findViewById<View>(R.id.edQ1SafetyDeposit)!!.setOnClickListener(SafetyDepositClickListener(this, total))
        findViewById<View>(R.id.edQ2Other)!!.setOnClickListener(OtherAmountClickListener(this, total))
        findViewById<View>(R.id.edQ3NextShiftDeposit)!!.setOnClickListener(NextShiftDepositClickListener(this, total))
    }

    fun updateFinalTotal() {
        findViewById<TextView>(R.id.edQ1SafetyDeposit)!!.text = format(safetyAmount)
        findViewById<TextView>(R.id.edQ2Other)!!.text = format(otherAmount)
        findViewById<TextView>(R.id.edQ3NextShiftDeposit)!!.text = format(nextShiftAmount)
        findViewById<TextView>(R.id.tvFinalTotal)!!.text = format(safetyAmount + otherAmount + nextShiftAmount)
    }

    private fun format(amount: Double): String {
        return LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(amount))
    }

    override fun onAppOffline(view: View?) {
    }
}
